package cloud;

import com.google.gson.Gson;

import java.util.Arrays;

import app.config.RamStatic;
import app.net.ApiConfig;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;

/**
 * For tests that begin behind the store login: starts the cloud stand-in and leaves what a completed
 * store sign-in leaves (the dispatch answer's hosts, the account with its token, "account" in the
 * common parameters); the stand-in's voice prompts play on Robolectric's media player as on the device's.
 * {@code CloudStandIn cloud = CloudSession.signedIn();}
 */
public final class CloudSession {
    private CloudSession() {
    }

    public static CloudStandIn signedIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        ApiConfig.dispatchUrl = cloud.url();
        // Robolectric's media player plays a sound only when told its length
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        // the dispatch answer, as the store sign-in takes it
        try (java.io.InputStream answer = new java.net.URL(cloud.url() + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account="
                + cloud.account()).openStream()) {
            com.google.gson.JsonElement domains = com.google.gson.JsonParser.parseString(new String(answer.readAllBytes(), "UTF-8"))
                    .getAsJsonObject().get("result");
            ApiConfig.saveDomains(Arrays.asList(new Gson().fromJson(domains, AreaDomainConfig[].class)));
        }
        String[] token = cloud.issueToken();
        ValririoAccount account = new ValririoAccount();
        account.setAccount(cloud.account());
        account.setPassword(cloud.password());
        account.setValririoTocken(new Gson().fromJson("{\"accessToken\":\"" + token[0] + "\",\"refreshToken\":\"" + token[1] + "\"}",
                ValririoTocken.class));
        RamStatic.valririoAccount = account;
        ApiConfig.commonParams.put("account", cloud.account());
        return cloud;
    }

    /** The app's sync of these entities from the cloud, on a worker as the app runs it (its answers come through the main looper). */
    @SafeVarargs
    public static void sync(Class<? extends cn.garravan.valririo.sync.entity.Entity>... entities) throws InterruptedException {
        Thread sync = new Thread(() -> app.net.SyncRunner.syncClassesWithProgress(RamStatic.valririoAccount, Arrays.asList(entities), true, null));
        sync.start();
        for (int i = 0; i < 200 && sync.isAlive(); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }
}
