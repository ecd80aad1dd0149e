package com.ixvenor.wydb;

import static org.junit.Assert.*;

import android.app.Activity;
import com.iapp.app.Aid_YuCodeX;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MianTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final mian page = new mian();
    private Activity activity;
    private Aid_YuCodeX aid;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        aid = new Aid_YuCodeX(activity, new File("src/main/assets"), tmp.getRoot());
    }

    private File file(String path) { return new File(tmp.getRoot(), path); }

    private String read(String path) throws Exception { return Files.readString(file(path).toPath()); }

    private void write(String path, String text) throws Exception { Files.writeString(file(path).toPath(), text); }

    private void fields(String... values) {
        for (int i = 0; i < 4; i++) aid.views.put((16 + 2 * i) + ".text", values[i]);
    }

    private void assertFields(String... values) {
        for (int i = 0; i < 4; i++) assertEquals(values[i], aid.views.get((16 + 2 * i) + ".text"));
    }

    @Test
    public void pageOpenUnpacksTheDefaultProjectOnlyWhenNoConfigExists() throws Exception {
        page.loading32889bee798b(aid);
        assertTrue(file("data/app/index.html").exists());
        assertEquals(8192, activity.getWindow().getDecorView().getSystemUiVisibility());
        write("data/app/appConfig.xlt", "kept");
        file("data/app/index.html").delete();
        page.loading32889bee798b(aid);
        assertEquals("kept", read("data/app/appConfig.xlt"));
        assertFalse(file("data/app/index.html").exists());
    }

    @Test
    public void pageLoadedShowsTheConfigAndRestoresTheBackupOfAnUnreadableOne() throws Exception {
        page.loading32889bee798b(aid);
        page.loadingComplete38549274c7f9(aid);
        assertEquals("$data/app/appIcon.png", aid.views.get("13.src"));
        assertFields("WebApp", "com.example.webapp", "1.0", "index.html");
        write("data/app/appConfigBak.xlt", "{\"appName\":\"Bak\",\"appPackageName\":\"b.p\",\"appVersionName\":\"2\",\"data\":{\"启动页面\":\"b.html\"}}");
        write("data/app/appConfig.xlt", "{broken");
        page.loadingComplete38549274c7f9(aid);
        assertFields("Bak", "b.p", "2", "b.html");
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
    public void editSavesTheTypedFieldsPrettyPrintedThenOpensTheEditPage() throws Exception {
        page.loading32889bee798b(aid);
        fields("Demo", "com.demo", "2.0", "a,b.html");
        page.clickieb3d3eb5079a(aid);
        assertEquals("{\n\"appName\":\"Demo\",\n\"appPackageName\":\"com.demo\",\n\"appVersionName\":\"2.0\",\n"
                + "\"data\":{\n\"启动页面\":\"a,\nb.html\"\n}\n}", read("data/app/appConfig.xlt"));
        assertEquals("uigo edit.iyu", aid.shown.get(aid.shown.size() - 1));
    }

    @Test
    public void restartReloadsOnlyAfterSavingAndRestoresTheBackupOfAnUnreadableConfig() throws Exception {
        page.loading32889bee798b(aid);
        write("data/app/appConfig.xlt", "{broken");
        page.restart72216f75ff0b(aid);
        assertTrue(aid.views.isEmpty());
        aid.vars.put("sss.保存退出", "是");
        page.restart72216f75ff0b(aid);
        assertFields("WebApp", "com.example.webapp", "1.0", "index.html");
        assertEquals("否", aid.vars.get("sss.保存退出"));
    }
}
