#!/bin/sh
# Packs the app's and the AARs' resources with aapt into target/resources.ap_ and writes R.java for each package.
set -e
t=target; S="-S src/main/res"; pk=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] && { find "$d/res" -name "*.xml" -path "*values*" -exec sed -i -E -e "/android:lStar/d" -e "s@<attr format=\"[^\"]*\" name=\"android:@<attr name=\"android:@g" -e "s@<id name=(\"[^\"]*\")( */>|></id>)@<item type=\"id\" name=\1/>@g" {} +; find "$d/res" -name "*.xml" -path "*layout*" -exec sed -i "s@\"\@id/@\"\@+id/@g" {} +; S="$S -S $d/res"; }
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${pk#:}:com.sdk.plugin" -M src/main/AndroidManifest.xml -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
# aapt knows no android:lStar (API 31), whose lines were dropped above: androidx reads that colour-state-list index under both names.
find $t/generated-sources/r -name R.java -exec sed -i -E 's/^( *public static (final )?int ColorStateListItem_)lStar( *= *[0-9]+;)/&\n\1android_lStar\3/' {} +
