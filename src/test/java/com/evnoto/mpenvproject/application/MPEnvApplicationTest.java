package com.evnoto.mpenvproject.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evnoto.mp.sdk.core.client.SDKInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MPEnvApplicationTest {

    @Test
    public void startLoadsManifestSettingsAndInitialisesTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MPEnvApplication);
        assertEquals("http://127.0.0.1:8088/app/version", MPEnvApplication.settingInfo.getAPP_VERSION_URL());
        assertEquals("http://127.0.0.1:8088/hybrid/version", MPEnvApplication.getInstance().getSettingInfo().getHOT_PATCHING_URL());
        assertEquals("1", MPEnvApplication.settingInfo.getCHECK_UPDATE());
        assertEquals("1", MPEnvApplication.settingInfo.getCHECK_HYBRID_UPDATE());
        assertSame(RuntimeEnvironment.getApplication(), SDKInit.getContext());
        // getInstance and the static settingInfo must refer to the running application, so other
        // code can reach both without a context.
        assertSame(RuntimeEnvironment.getApplication(), MPEnvApplication.getInstance());
        assertNotNull(SDKInit.getSDKOptions());
    }
}
