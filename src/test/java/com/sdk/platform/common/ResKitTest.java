/*
 * Checks ResKit's lookups by name: an app string, and a framework string written as
 * @android:string/ok. It also checks the results for an unknown view id, an empty layout name and
 * an empty string name: 0 for the first two, an empty string for the last.
 */
package com.sdk.platform.common;

import static org.junit.Assert.assertEquals;

import com.sdk.SdkTestBase;
import com.sdk.platform.R;

import org.junit.Test;

public class ResKitTest extends SdkTestBase {

    @Test
    public void findsAppAndFrameworkNamesAndZeroForUnknown() {
        assertEquals(activity.getString(R.string.platform_network_connection), ResKit.getRString("platform_network_connection"));
        assertEquals(activity.getString(android.R.string.ok), ResKit.getRString("@android:string/ok"));
        assertEquals(0, ResKit.getId("no_such_view"));
        assertEquals(0, ResKit.getLayout(""));
        assertEquals("", ResKit.getRString(""));
    }
}
