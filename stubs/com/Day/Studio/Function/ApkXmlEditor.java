// A stand-in for the xmlUtil.dex plug-in: sets the given attributes of the text manifest at paht.
package com.Day.Studio.Function;

import java.nio.file.*;

public class ApkXmlEditor {
    public String appPack, appName, appBcode, appBname, paht;

    public boolean operation() {
        String[] names = {"package", "android:label", "android:versionCode", "android:versionName"};
        String[] values = {appPack, appName, appBcode, appBname};
        try {
            String xml = Files.readString(Path.of(paht));
            for (int i = 0; i < names.length; i++) {
                int at = xml.indexOf(" " + names[i] + "=\"") + names[i].length() + 3;
                if (values[i] != null) xml = xml.substring(0, at) + values[i] + xml.substring(xml.indexOf('"', at));
            }
            Files.writeString(Path.of(paht), xml);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
