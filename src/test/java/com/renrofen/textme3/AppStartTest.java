package com.renrofen.textme3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The start: the manifest's Application and launcher activity; a user with no account is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void launcherSendsAUserWithNoAccountToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TextMeUp);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("MainActivity started nothing", next);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(auth.findViewById(R.id.authentication_container));
    }
}
