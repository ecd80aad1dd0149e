// A stand-in for the apkUtil.dex plug-in: signs an APK with a JKS key through the JDK's JarSigner.
package 陌年.生成器;

import java.io.*;
import java.security.KeyStore;
import java.util.zip.ZipFile;
import jdk.security.jarsigner.JarSigner;

public class 签名插件 {
    public static boolean 签名(String keyStore, String storePassword, String alias, String keyPassword, String inApk, String outApk) {
        try (InputStream in = new FileInputStream(keyStore); ZipFile apk = new ZipFile(inApk); OutputStream out = new FileOutputStream(outApk)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, storePassword.toCharArray());
            KeyStore.Entry key = store.getEntry(alias, new KeyStore.PasswordProtection(keyPassword.toCharArray()));
            new JarSigner.Builder((KeyStore.PrivateKeyEntry) key).build().sign(apk, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
