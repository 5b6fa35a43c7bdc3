// Test-side stand-in for the phone's service rules: an app that targets SDK 19 may start services
// with implicit intents, as every LED path does, but Robolectric 4.18.1 rejects them. This shadow
// of android.app.ContextImpl lets them through, so Robolectric records them as started services.
package com.raltanor.xperialedmusic;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitServiceContext extends ShadowContextImpl {

    /**
     * The empty body skips the check that rejects implicit service intents, so those starts are
     * recorded.
     */
    @Override
    protected void validateServiceIntent(Intent service) {
    }
}
