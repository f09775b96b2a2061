// Stand-in of the Facebook SDK (a sign-in service, not rebuilt): takes the activity results of the SDK's screens (this stand-in starts none).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
