/*
 * Event handlers for one screen, each running short script commands through the Aid_YuCodeX
 * object, with state carried between handlers in named script variables such as appName, config
 * and sss-prefixed values. The JSON file $data/app/appConfig.xlt is read into text views 16, 18,
 * 20 and 22 on load and written back from them on save. One click handler then packages the
 * project into a signed APK in a fixed chain of unzip, zip, manifest edit, rezip and sign steps.
 * The image picker sets sss.tp and starts an activity with request code 2, which onactivityresult
 * later matches.
 */
package com.ixvenor.wydb;

import com.iapp.app.Aid_YuCodeX;

public class mian {
    
    /**
     * On restart, reloads the config into the views only when the flag sss.保存退出 equals "是"; the
     * flag is reset to "否" only inside the backup-restore branch, when appName read back as null.
     */
    public void restart72216f75ff0b(Aid_YuCodeX aid) {
        if (aid.is(aid.f("(sss.保存退出==\"是\")\n{\nfr(\"$data/app/appConfig.xlt\", config)\njson(config, jo)\njson(jo, \"get\", \"appName\", appName)\njson(jo, \"get\", \"appPackageName\", appPackageName)\njson(jo, \"get\", \"appVersionName\", appVersionName)\njson(jo, \"get\", \"data\", data)\njson(data, \"get\", \"启动页面\", url)\nus(16, \"text\", appName)\nus(18, \"text\", appPackageName)\nus(20, \"text\", appVersionName)\nus(22, \"text\", url)\nf(appName == null || appName == \"null\")\n{\nfc(\"$data/app/appConfigBak.xlt\", \"$data/app/appConfig.xlt\", fc)\nfr(\"$data/app/appConfig.xlt\", config)\njson(config, jo)\njson(jo, \"get\", \"appName\", appName)\njson(jo, \"get\", \"appPackageName\", appPackageName)\njson(jo, \"get\", \"appVersionName\", appVersionName)\njson(jo, \"get\", \"data\", data)\njson(data, \"get\", \"启动页面\", url)\nus(16, \"text\", appName)\nus(18, \"text\", appPackageName)\nus(20, \"text\", appVersionName)\nus(22, \"text\", url)\nsss 保存退出=\"否\"\n}\n}"))) {}
    }

    
    public void loading32889bee798b(Aid_YuCodeX aid) {
        aid.uycl("(\"#ffffff\",true)");
        // Reuses the variable uycl for the activity's window and then its decor view, so the
        // visibility flag call on the next lines acts on the decor view.
        aid.java("(uycl, activity, \"android.app.Activity.getWindow\")");
        aid.java("(uycl, uycl, \"android.view.Window.getDecorView\")");
        aid.java("(null, uycl, \"android.view.View.setSystemUiVisibility\", \"int\", \"8192\")");
        aid.fe("(\"$data/app/appConfig.xlt\", fee)");
        // Unpack the default project when no config exists yet
        if (aid.is(aid.f("(! fee)\n{\nfuzs(\"@data/app.zip\", \"$data/app/\", fuzss)\n}"))) {}
    }

    
    /**
     * Shows the icon in view 13 and fills views 16 to 22 from the config; the 启动页面 value is taken
     * from the nested "data" object, not from the top level.
     */
    public void loadingComplete38549274c7f9(Aid_YuCodeX aid) {
        aid.us("(13, \"src\", \"$data/app/appIcon.png\")");
        aid.fr("(\"$data/app/appConfig.xlt\", config)");
        aid.json("(config, jo)");
        aid.json("(jo, \"get\", \"appName\", appName)");
        aid.json("(jo, \"get\", \"appPackageName\", appPackageName)");
        aid.json("(jo, \"get\", \"appVersionName\", appVersionName)");
        aid.json("(jo, \"get\", \"data\", data)");
        aid.json("(data, \"get\", \"启动页面\", url)");
        aid.us("(16, \"text\", appName)");
        aid.us("(18, \"text\", appPackageName)");
        aid.us("(20, \"text\", appVersionName)");
        aid.us("(22, \"text\", url)");
        // Restore the backup config when the current one is unreadable
        if (aid.is(aid.f("(appName == null || appName == \"null\")\n{\nfc(\"$data/app/appConfigBak.xlt\", \"$data/app/appConfig.xlt\", fc)\nfr(\"$data/app/appConfig.xlt\", config)\njson(config, jo)\njson(jo, \"get\", \"appName\", appName)\njson(jo, \"get\", \"appPackageName\", appPackageName)\njson(jo, \"get\", \"appVersionName\", appVersionName)\njson(jo, \"get\", \"data\", data)\njson(data, \"get\", \"启动页面\", url)\nus(16, \"text\", appName)\nus(18, \"text\", appPackageName)\nus(20, \"text\", appVersionName)\nus(22, \"text\", url)\n}"))) {}
    }

    
    public void clicki2382b13b3f54(Aid_YuCodeX aid) {
        aid.hws("(\"http://app.example\")");
    }

    
    /**
     * Saves the four view values into the config, then packages the app as an APK; each failing
     * step shows a toast with error code 2001 to 2006 and runs endcode.
     */
    public void clickie519c01193cd(Aid_YuCodeX aid) {
        // Reads the views back into the same variable names that loadingComplete filled, the
        // reverse of its us calls.
        aid.ug("(16, \"text\", appName)");
        aid.ug("(18, \"text\", appPackageName)");
        aid.ug("(20, \"text\", appVersionName)");
        aid.ug("(22, \"text\", url)");
        aid.fr("(\"$data/app/appConfig.xlt\", config)");
        aid.json("(config, jo)");
        aid.json("(jo, \"set\", \"appName\", appName)");
        aid.json("(jo, \"set\", \"appPackageName\", appPackageName)");
        aid.json("(jo, \"set\", \"appVersionName\", appVersionName)");
        aid.json("(jo, \"get\", \"data\", data)");
        aid.json("(data, \"set\", \"启动页面\", url)");
        aid.json("(jo, \"json\", text)");
        // Puts a line break after each comma and around each brace so the saved file is spread
        // over lines; for example {"a":1,"b":2} becomes {, "a":1,, "b":2 and } on separate lines.
        aid.sr("(text, \"\\,\", \"\\,\\n\", text)");
        aid.sr("(text, \"{\", \"{\\n\", text)");
        aid.sr("(text, \"}\", \"\\n}\", text)");
        aid.fw("(\"$data/app/appConfig.xlt\", text)");
        // projectPath and cacheHome are read later as sss.projectPath and sss.cacheHome; fileName
        // takes appName and names every archive and APK built below.
        aid.dims("    projectPath = \"$data/app/\"", 2);
        aid.dims("    cacheHome = \"%WebPackage/\"", 2);
        aid.dims("  fileName = appName ", 0);
        // Unpacks the bundled app template into $data/apkCache/MyApp/; the web project is zipped
        // and unpacked into its assets/webcat folder next.
        aid.fuzs("(\"@data/MyApp2\", \"$data/apkCache/MyApp/\", result)");
        if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码：2001\")\nendcode\n}"))) {
            aid.fj("(sss.projectPath, \"$data/apkCache/\"+fileName+\".zip\", result)");
            if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码：2002\")\nendcode\n}"))) {
                aid.fuzs("(\"$data/apkCache/\"+fileName+\".zip\", \"$data/apkCache/MyApp/assets/webcat/\", result)");
                if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码:2003\")\nendcode\n}"))) {
                    aid.fe("(sss.projectPath+\"appIcon.png\", result)");
                    // Copies the project icon into three mipmap densities when appIcon.png exists
                    // under projectPath.
                    if (!aid.is(aid.f("(result)\n{\nfc(sss.projectPath+\"appIcon.png\", \"$data/apkCache/MyApp/res/mipmap-xxxhdpi/icon.png\", result)\nfc(sss.projectPath+\"appIcon.png\", \"$data/apkCache/MyApp/res/mipmap-xxhdpi/icon.png\", result)\nfc(sss.projectPath+\"appIcon.png\", \"$data/apkCache/MyApp/res/mipmap-xhdpi/icon.png\", result)\n}"))) {
                        aid.dims("  xmlPath = \"$data/apkCache/MyApp/AndroidManifest.xml\" ", 0);
                        // fdir resolves xmlPath before it is handed to the loaded Java class.
                        aid.fdir("(xmlPath, xmlPath)");
                        aid.loadjar("(\"xmlUtil.dex\", xmlUtil)");
                        aid.cls("(xmlUtil,\"com.Day.Studio.Function.ApkXmlEditor\", xmlClass)");
                        // Creates the manifest editor from the loaded dex, sets its package, name,
                        // version and path fields (the path field is named paht), then calls
                        // operation, whose result decides error 2004.
                        aid.javanew("(xml, xmlClass)");
                        aid.javass("(null,xml,xmlClass,\"appPack\",appPackageName)");
                        aid.javass("(null,xml,xmlClass,\"appName\",appName)");
                        aid.javass("(null,xml,xmlClass,\"appBcode\",appVersionCode)");
                        aid.javass("(null,xml,xmlClass,\"appBname\",appVersionName)");
                        aid.javass("(null,xml,xmlClass,\"paht\",xmlPath)");
                        aid.javax("(result,xml,xmlClass,\"operation\")");
                        if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码:2004\")\nendcode\n}"))) {
                            aid.fuzs("(\"@data/AppJs.zip\", \"$data/apkCache/MyApp/assets/webcat/js\", appjs)");
                            aid.ss("(sss.cacheHome+\"/data/\"+fileName+\".apk\", inputApkPath)");
                            // Zips the patched template into the unsigned APK at inputApkPath,
                            // placed under cacheHome/data.
                            aid.fj("(\"$data/apkCache/MyApp/\", inputApkPath, result)");
                            if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码:2005\")\nendcode\n}"))) {
                                aid.loadjar("(\"apkUtil.dex\",apkUtil)");
                                aid.cls("(apkUtil,\"陌年.生成器.签名插件\",signClass)");
                                // The bundled key file is copied, with overwrite set to true, to a
                                // fixed path under cacheHome so the signing class can read it from
                                // storage.
                                aid.ss("(sss.cacheHome+\"data/66\", keyPath)");
                                aid.fc("(\"@data/66\",keyPath,true,result)");
                                // The signed file is named from fileName and appVersionName; with
                                // appName "Demo" and version "1.0" it becomes "%WebPackage/Demo
                                // v1.0.apk".
                                aid.ss("(sss.cacheHome + fileName + \" v\" + appVersionName + \".apk\",outputApkPath)");
                                // All three paths are resolved by fdir before signing, so the Java
                                // method gets paths it can open.
                                aid.fdir("(inputApkPath, inputApkPath)");
                                aid.fdir("(outputApkPath, outputApkPath)");
                                aid.fdir("(keyPath, keyPath)");
                                // Calls the static signing method by reflection with six String
                                // arguments: the key path, the three credential strings and the
                                // input and output APK paths.
                                aid.javax("(result,null,signClass,\"签名\",\"String\",keyPath,\"String\",\"KEYSTORE_PASSWORD\",\"String\",\"66\",\"String\",\"KEY_PASSWORD\",\"String\",inputApkPath,\"String\",outputApkPath)");
                                // On failure, also sends the three paths joined by "!" to sxb.
                                if (!aid.is(aid.f("(! result)\n{\ntw(\"打包失败，错误代码:2006\")\nsxb(inputApkPath + \"!\" + outputApkPath + \"!\" + keyPath)\nendcode\n}"))) {
                                    aid.tw("(\"打包成功，文件路径：\" + outputApkPath)");
                                    aid.fo("(outputApkPath)");
                                    // After success the build folder, the copied key and the
                                    // unsigned APK are deleted; only the signed APK at
                                    // outputApkPath is kept.
                                    aid.function("   FileUtil.delDir(\"$data/apkCache\")");
                                    aid.fd("(sss.cacheHome + \"data/66\", re)");
                                    aid.fd("(sss.cacheHome + \"data/\" + fileName + \".apk\", re)");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    
    public void clicki58ba59b2cb4f(Aid_YuCodeX aid) {
        // Builds a GET_CONTENT intent for any image type with the openable category and starts it
        // with request code 2, which onactivityresult checks.
        aid.javags("(agc,\"android.content.Intent\",\"android.content.Intent.ACTION_GET_CONTENT\")");
        aid.javanew("(it,\"android.content.Intent\",\"String\",agc)");
        aid.java("(c,it,\"android.content.Intent.setType\",\"String\",\"image/*\")");
        aid.javags("(ca,\"android.content.Intent\",\"android.content.Intent.CATEGORY_OPENABLE\")");
        aid.java("(c,it,\"android.content.Intent.addCategory\",\"String\",ca)");
        aid.java("(c,activity,\"android.app.Activity.startActivityForResult\",\"android.content.Intent\",it,\"int\",2)");
        // tp is set after the picker starts; this does not matter because it is only read when the
        // result arrives.
        aid.dims("    tp=\"1\"", 2);
    }

    
    public void clicki2709797d65d5(Aid_YuCodeX aid) {
        aid.end();
    }

    
    /**
     * Same save steps as the packaging handler, but it then switches to edit.iyu instead of
     * building.
     */
    public void clickieb3d3eb5079a(Aid_YuCodeX aid) {
        aid.ug("(16, \"text\", appName)");
        aid.ug("(18, \"text\", appPackageName)");
        aid.ug("(20, \"text\", appVersionName)");
        aid.ug("(22, \"text\", url)");
        aid.fr("(\"$data/app/appConfig.xlt\", config)");
        aid.json("(config, jo)");
        aid.json("(jo, \"set\", \"appName\", appName)");
        aid.json("(jo, \"set\", \"appPackageName\", appPackageName)");
        aid.json("(jo, \"set\", \"appVersionName\", appVersionName)");
        aid.json("(jo, \"get\", \"data\", data)");
        aid.json("(data, \"set\", \"启动页面\", url)");
        aid.json("(jo, \"json\", text)");
        aid.sr("(text, \"\\,\", \"\\,\\n\", text)");
        aid.sr("(text, \"{\", \"{\\n\", text)");
        aid.sr("(text, \"}\", \"\\n}\", text)");
        aid.fw("(\"$data/app/appConfig.xlt\", text)");
        aid.uigo("(\"edit.iyu\")");
    }

    
    /**
     * Acts only when the result code equals RESULT_OK and the request code is 2; the picked file's
     * real path goes into sss.path, and sss.tp "1" copies it to appIcon.png and shows it in view
     * 13.
     */
    public void onactivityresult646dc34c9ffd(Aid_YuCodeX aid) {
        aid.javags("(er,activity,\"android.app.Activity\",\"RESULT_OK\")");
        // Handle the picked image according to the selected target (sss.tp)
        if (aid.is(aid.f("(st_lC==er)\n{\nf(st_sC==2)\n{\njava(uri,st_iT,\"android.content.Intent.getData\")\ncall(sss.path, \"mjava\", \"uri.getRealPath\", activity, uri)\nf(sss.tp==\"1\")\n{\nsss imgPath=sss.path\nsyso(sss.tp1)\nus(13, \"src\", sss.imgPath)\nfc(sss.imgPath, \"$data/app/appIcon.png\", fc)\n}\nelse f(sss.tp==\"2\")\n{\nsss tp2=sss.path\nsyso(sss.tp2)\nus(19,\"src\",sss.tp2)\n}\nelse f(sss.tp==\"3\")\n{\nsss tp3=sss.path\nsyso(sss.tp3)\nus(21,\"src\",sss.tp3)\n}\n}\n}"))) {}
    }

    
}
