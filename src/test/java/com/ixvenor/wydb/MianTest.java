/*
 * Drives the mian page's handlers under Robolectric through the Aid_YuCodeX runtime, then checks
 * the files left under a temporary home, the view values set and the actions recorded in its shown
 * list. '@' names resolve to src/main/assets, and '$' and '%' names resolve to the temporary root
 * and its sdcard folder. Every test starts after the page's loading handler has run. Typed fields
 * go into the runtime's view map, and activity results go into its variables.
 */
package com.ixvenor.wydb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.iapp.app.Aid_YuCodeX;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MianTest {
    /**
     * A new empty folder for each test serves as the home, so files written by one test never
     * reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final mian page = new mian();
    private Activity activity;
    private Aid_YuCodeX aid;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        aid = new Aid_YuCodeX(activity, new File("src/main/assets"), tmp.getRoot());
        page.loading32889bee798b(aid); // on an empty home
        // Clears what loading recorded, so each test compares only its own actions.
        aid.shown.clear();
    }

    private File file(String path) { return new File(tmp.getRoot(), path); }

    private String read(String path) throws Exception { return Files.readString(file(path).toPath()); }

    private void write(String path, String text) throws Exception { Files.writeString(file(path).toPath(), text); }

    /**
     * Fills text views 16, 18, 20 and 22 in order: name, package, version and start page, as the
     * loaded map below shows. It needs four arguments, or it throws
     * ArrayIndexOutOfBoundsException.
     */
    private void type(String... fields) {
        for (int i = 0; i < 4; i++) aid.views.put((16 + 2 * i) + ".text", fields[i]);
    }

    @Test
    public void pageOpenUnpacksTheDefaultProjectOnlyWithoutConfig() throws Exception {
        // This delete succeeds only because open() unpacked the default project, so it also proves
        // that the unpacking happened.
        assertTrue(file("data/app/index.html").delete());
        assertEquals(8192, activity.getWindow().getDecorView().getSystemUiVisibility());
        // With a config present, a second load leaves index.html missing, so unpacking happens
        // only when appConfig.xlt is absent.
        write("data/app/appConfig.xlt", "kept");
        page.loading32889bee798b(aid);
        assertFalse(file("data/app/index.html").exists());
    }

    @Test
    public void pageLoadedShowsTheConfigOrRestoresItsBackup() throws Exception {
        Map<String, String> loaded = Map.of("13.src", "$data/app/appIcon.png", "16.text", "WebApp",
                "18.text", "com.example.webapp", "20.text", "1.0", "22.text", "index.html");
        page.loadingComplete38549274c7f9(aid);
        assertEquals(loaded, aid.views);
        // With a config that is not valid JSON, the load shows the same values from the backup,
        // and the backup's text replaces the broken file.
        write("data/app/appConfig.xlt", "{broken");
        aid.views.clear();
        page.loadingComplete38549274c7f9(aid);
        assertEquals(loaded, aid.views);
        assertEquals(read("data/app/appConfigBak.xlt"), read("data/app/appConfig.xlt"));
    }

    @Test
    public void websiteOpensTheSite() {
        page.clicki2382b13b3f54(aid);
        assertEquals(List.of("hws http://app.example"), aid.shown);
    }

    @Test
    public void exitEndsThePage() {
        page.clicki2709797d65d5(aid);
        assertEquals(List.of("end"), aid.shown);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editSavesTheFieldsPrettyPrintedThenOpensTheEditPage() throws Exception {
        type("Demo", "com.demo", "2.0", "a,b.html");
        page.clickieb3d3eb5079a(aid);
        // Expects a newline after each opening brace and after every comma, including the one
        // inside "a,b.html", and one before each closing brace. The start page sits in a nested
        // data object.
        assertEquals("{\n\"appName\":\"Demo\",\n\"appPackageName\":\"com.demo\",\n\"appVersionName\":\"2.0\",\n"
                + "\"data\":{\n\"启动页面\":\"a,\nb.html\"\n}\n}", read("data/app/appConfig.xlt"));
        assertEquals(List.of("uigo edit.iyu"), aid.shown);
    }

    @Test
    public void restartReloadsOnlyAfterSavingAndRestoresAnUnreadableConfig() throws Exception {
        write("data/app/appConfig.xlt", "{broken");
        // Without the save flag, restart leaves the views empty even though the config is broken.
        page.restart72216f75ff0b(aid);
        assertTrue(aid.views.isEmpty());
        aid.vars.put("sss.保存退出", "是");
        // With the flag at 是, restart reloads the fields and then sets the flag to 否.
        page.restart72216f75ff0b(aid);
        assertEquals("WebApp", aid.views.get("16.text"));
        assertEquals("否", aid.vars.get("sss.保存退出"));
    }

    @Test
    public void packageSignsAnApkOfTheFieldsAndTheProjectThenCleansUp() throws Exception {
        write("data/app/appIcon.png", "icon");
        type("Demo", "com.demo", "2.0", "index.html");
        page.clickie519c01193cd(aid);
        // The APK takes its name from the name and version fields, here "Demo v2.0.apk".
        String apk = file("sdcard/WebPackage/Demo v2.0.apk").getPath();
        assertEquals(List.of("tw 打包成功，文件路径：" + apk, "fo " + apk), aid.shown);
        // An entry's code signers are known only after its bytes are read to the end, so each
        // entry's text is read first.
        try (JarFile jar = new JarFile(apk, true)) {
            for (JarEntry x : Collections.list(jar.entries())) {
                String text = new String(jar.getInputStream(x).readAllBytes());
                assertTrue(x.getName().startsWith("META-INF/") || x.getCodeSigners() != null);
                // Every res/ entry must hold the icon's bytes.
                if (x.getName().startsWith("res/")) assertEquals("icon", text);
                if (x.getName().equals("AndroidManifest.xml")) assertTrue(text.contains(
                        " package=\"com.demo\" android:versionCode=\"1\" android:versionName=\"2.0\">\n    <application android:label=\"Demo\""));
            }
            assertNotNull(jar.getEntry("assets/webcat/index.html"));
            assertNotNull(jar.getEntry("assets/webcat/js/app.js"));
        }
        // Packaging leaves the output's data folder empty and removes apkCache.
        assertEquals(0, file("sdcard/WebPackage/data").list().length);
        assertFalse(file("data/apkCache").exists());
    }

    @Test
    public void packageStopsWithoutTemplate() {
        // An assets folder of the empty home gives the page no APK template.
        Aid_YuCodeX bare = new Aid_YuCodeX(activity, tmp.getRoot(), tmp.getRoot());
        page.clickie519c01193cd(bare);
        assertEquals(List.of("tw 打包失败，错误代码：2001"), bare.shown);
        assertFalse(file("data/apkCache").exists() || file("sdcard").exists());
    }

    @Test
    public void pickedImageBecomesTheIconOnlyWhenOk() throws Exception {
        page.clicki58ba59b2cb4f(aid);
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertTrue(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE).filterEquals(started.intent));
        // sss.tp says which image view the pick is for: 1 is the icon.
        assertEquals("1", aid.vars.get("sss.tp"));
        File image = tmp.newFile();
        Files.writeString(image.toPath(), "picked");
        // Simulates a result: st_lC holds the result code, st_sC the request code 2 and st_iT an
        // Intent carrying a file Uri.
        aid.vars.putAll(Map.of("st_lC", Activity.RESULT_CANCELED, "st_sC", 2, "st_iT", new Intent().setData(Uri.fromFile(image))));
        page.onactivityresult646dc34c9ffd(aid);
        assertTrue(aid.views.isEmpty());
        aid.vars.put("st_lC", Activity.RESULT_OK);
        page.onactivityresult646dc34c9ffd(aid);
        // On RESULT_OK the icon view shows the file's path, and its bytes replace appIcon.png.
        assertEquals(image.getPath(), aid.views.get("13.src"));
        assertEquals("picked", read("data/app/appIcon.png"));
        // With sss.tp at 2, the same result goes to view 19.
        aid.vars.put("sss.tp", "2");
        page.onactivityresult646dc34c9ffd(aid);
        assertEquals(image.getPath(), aid.views.get("19.src"));
    }
}
