// A stand-in for the script runtime that hosts the page: it runs just the statements that it uses.
package com.iapp.app;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import android.app.Activity;
import android.graphics.Color;
import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.json.JSONObject;

public class Aid_YuCodeX {
    public final Map<String, Object> vars = new HashMap<>();
    public final Map<String, Object> views = new HashMap<>();
    public final List<String> shown = new ArrayList<>();
    private final File assets, home;
    private boolean stop;

    public Aid_YuCodeX(Object activity, File assets, File home) {
        this.assets = assets;
        this.home = home;
        vars.put("activity", activity);
    }

    public Object f(String s) {
        stop = false;
        exec(("f" + s).split("\n"), 0, true);
        return stop;
    }

    public boolean is(Object o) { return Boolean.TRUE.equals(o); }
    public void uycl(String s) { run("uycl", s); }
    public void java(String s) { run("java", s); }
    public void javags(String s) { run("javags", s); }
    public void javanew(String s) { run("javanew", s); }
    public void javass(String s) { run("javass", s); }
    public void javax(String s) { run("javax", s); }
    public void loadjar(String s) { run("loadjar", s); }
    public void cls(String s) { run("cls", s); }
    public void fe(String s) { run("fe", s); }
    public void fr(String s) { run("fr", s); }
    public void fw(String s) { run("fw", s); }
    public void fc(String s) { run("fc", s); }
    public void fd(String s) { run("fd", s); }
    public void fdir(String s) { run("fdir", s); }
    public void fuzs(String s) { run("fuzs", s); }
    public void fj(String s) { run("fj", s); }
    public void json(String s) { run("json", s); }
    public void sr(String s) { run("sr", s); }
    public void ss(String s) { run("ss", s); }
    public void us(String s) { run("us", s); }
    public void ug(String s) { run("ug", s); }
    public void hws(String s) { run("hws", s); }
    public void tw(String s) { run("tw", s); }
    public void fo(String s) { run("fo", s); }
    public void uigo(String s) { run("uigo", s); }
    public void end() { run("end", "()"); }
    public void dims(String s, int mode) { assign(s, mode == 2); }

    // "Module.fn(args)": runs "fn name(params)" of @Module.myu up to its "end fn".
    public void function(String call) {
        String s = call.trim(), fn = "fn " + s.substring(s.indexOf('.') + 1, s.indexOf('(')) + "(";
        List<String> args = split(inner(s.substring(s.indexOf('('))), ",");
        String[] l = str(io(() -> Files.readString(path("@" + s.substring(0, s.indexOf('.')) + ".myu").toPath()))).split("\n");
        for (int i = 0; i < l.length; i++) {
            if (!l[i].startsWith(fn)) continue;
            List<String> params = split(inner(l[i].substring(fn.length() - 1)), ",");
            for (int k = 0; k < params.size(); k++) vars.put(params.get(k), eval(args.get(k)));
            exec(l, i + 1, true);
        }
    }

    // Runs lines up to "}" or "end fn", each f / else f / else branch only when taken; endcode stops.
    private int exec(String[] l, int i, boolean on) {
        boolean taken = false;
        while (i < l.length && !stop) {
            String t = l[i++].trim();
            if (t.equals("}") || t.equals("end fn")) return i;
            boolean chain = t.startsWith("else");
            if (chain) t = t.substring(4).trim();
            if (chain || t.startsWith("f(")) {
                boolean go = on && !(chain && taken) && (t.isEmpty() || truth(eval(t.substring(1))));
                taken = go || chain && taken;
                i = exec(l, i + 1, go);
            } else if (on && t.equals("endcode")) stop = true;
            else if (on && t.startsWith("sss ")) assign(t.substring(4), true);
            else if (on) run(t.substring(0, t.indexOf('(')), t.substring(t.indexOf('(')));
        }
        return i;
    }

    private void assign(String s, boolean global) {
        int q = s.indexOf('=');
        set((global ? "sss." : "") + s.substring(0, q).trim(), eval(s.substring(q + 1)));
    }

    private void run(String name, String text) {
        try {
            step(name, split(inner(text), ","));
        } catch (Exception x) {
            throw new RuntimeException(name + text, x);
        }
    }

    private void step(String name, List<String> r) throws Exception {
        List<Object> a = new ArrayList<>();
        for (String x : r) a.add(eval(x));
        int n = a.size();
        String last = r.get(n - 1), arg = str(a.get(0)), m = n > 2 ? str(a.get(2)) : "";
        int d = m.lastIndexOf('.');
        switch (name) {
            case "uycl": act().getWindow().setStatusBarColor(Color.parseColor(arg)); // and listed
            case "tw": case "sxb": case "hws": case "fo": case "uigo": shown.add(name + " " + arg); break;
            case "end": shown.add(name); act().finish(); break;
            case "syso": System.out.println(arg); break;
            case "ss": set(last, a.get(0)); break;
            case "us": views.put(arg + "." + a.get(1), a.get(2)); break;
            case "ug": set(last, views.get(arg + "." + a.get(1))); break;
            case "sr": set(last, arg.replace(str(a.get(1)), m)); break;
            case "fe": set(last, path(arg).exists()); break;
            case "fr": set(last, io(() -> Files.readString(path(arg).toPath()))); break;
            case "fdir": set(last, path(arg).getAbsolutePath()); break;
            case "fw": io(() -> Files.writeString(parent(path(arg)), str(a.get(1)))); break;
            case "fc": set(last, io(() -> Files.copy(path(arg).toPath(), parent(path(a.get(1))), REPLACE_EXISTING)) != null); break;
            case "fd": set(last, delete(path(arg))); break;
            case "fuzs":
                set(last, io(() -> {
                    try (ZipInputStream z = new ZipInputStream(new FileInputStream(path(arg)))) {
                        for (ZipEntry x; (x = z.getNextEntry()) != null; ) {
                            File f = new File(path(a.get(1)), x.getName());
                            if (x.isDirectory()) f.mkdirs();
                            else Files.copy(z, parent(f), REPLACE_EXISTING);
                        }
                    }
                    return true;
                }) != null);
                break;
            case "fj":
                set(last, io(() -> {
                    Path from = path(arg).toPath();
                    try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(parent(path(a.get(1)))))) {
                        for (Path x : Files.walk(from).filter(Files::isRegularFile).toArray(Path[]::new)) {
                            z.putNextEntry(new ZipEntry(from.relativize(x).toString()));
                            Files.copy(x, z);
                        }
                    }
                    return true;
                }) != null);
                break;
            case "json":
                JSONObject o = a.get(0) instanceof JSONObject ? (JSONObject) a.get(0) : null;
                String op = str(a.get(1));
                if (n == 2) set(last, io(() -> new JSONObject(arg)));
                else if (op.equals("set")) { if (o != null) o.put(m, a.get(3)); }
                else set(last, o == null ? null : op.equals("get") ? o.opt(m) : o.toString());
                break;
            case "java": set(r.get(0), invoke(Class.forName(m.substring(0, d)), a.get(1), m.substring(d + 1), a, 3)); break;
            case "javax": set(r.get(0), invoke(type(a.get(2)), a.get(1), str(a.get(3)), a, 4)); break;
            case "javanew": set(r.get(0), invoke(type(a.get(1)), null, null, a, 2)); break;
            case "javass": type(a.get(2)).getField(str(a.get(3))).set(a.get(1), a.get(4)); break;
            case "javags":
                String field = str(a.get(n - 1));
                set(r.get(0), type(a.get(n - 2)).getField(field.substring(field.lastIndexOf('.') + 1)).get(a.get(1)));
                break;
            case "loadjar": set(last, getClass().getClassLoader()); break;
            case "cls": set(last, Class.forName(str(a.get(1)), true, (ClassLoader) a.get(0))); break;
            case "call":
                for (Method x : Class.forName(m.substring(0, d)).getMethods())
                    if (x.getName().equals(m.substring(d + 1)) && x.getParameterCount() == n - 3)
                        set(r.get(0), x.invoke(null, a.subList(3, n).toArray()));
                break;
            default: throw new IllegalArgumentException(name);
        }
    }

    // Calls m (the constructor when null) with the (type, value) pairs of a, from index from.
    private static Object invoke(Class<?> c, Object obj, String m, List<Object> a, int from) throws Exception {
        int n = (a.size() - from) / 2;
        Class<?>[] t = new Class<?>[n];
        Object[] v = new Object[n];
        for (int k = 0; k < n; k++) {
            String ty = str(a.get(from + 2 * k));
            boolean i = ty.equals("int");
            t[k] = i ? int.class : type(ty.equals("String") ? "java.lang.String" : ty);
            v[k] = i ? Integer.valueOf(str(a.get(from + 2 * k + 1))) : a.get(from + 2 * k + 1);
        }
        return m == null ? c.getConstructor(t).newInstance(v) : c.getMethod(m, t).invoke(obj, v);
    }

    private static Class<?> type(Object c) throws ClassNotFoundException {
        return c instanceof Class ? (Class<?>) c : Class.forName(str(c));
    }

    private interface Io { Object run() throws Exception; }

    private static Object io(Io x) {
        try {
            return x.run();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean delete(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File x : in) delete(x);
        return f.delete();
    }

    private static Path parent(File f) {
        f.getParentFile().mkdirs();
        return f.toPath();
    }

    private File path(Object f) {
        String s = str(f);
        if (s.startsWith("$")) return new File(home, s.substring(1));
        if (s.startsWith("%")) return new File(home, "sdcard/" + s.substring(1));
        return s.startsWith("@") ? new File(assets, s.substring(1)) : new File(s);
    }

    private Activity act() { return (Activity) vars.get("activity"); }

    private void set(String target, Object v) { if (!target.equals("null")) vars.put(target, v); }

    private static String str(Object o) { return String.valueOf(o); }

    private static boolean truth(Object o) { return str(o).equals("true"); }

    // The parts of s between the top-level ops, outside strings and parentheses.
    private static List<String> split(String s, String op) {
        List<String> out = new ArrayList<>();
        boolean q = false;
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (q) {
                if (c == '\\') i++;
                else q = c != '"';
            } else if (c == '"') q = true;
            else if (c == '(' || c == ')') depth += c == '(' ? 1 : -1;
            else if (depth == 0 && s.startsWith(op, i)) {
                out.add(s.substring(start, i).trim());
                start = i + op.length();
            }
        }
        out.add(s.substring(start).trim());
        return out;
    }

    private static String inner(String s) { return s.trim().substring(1, s.trim().length() - 1); }

    // Expressions: "text", numbers, null, true, false, names, ||, == (as text), + (joins), ! and ( ).
    private Object eval(String text) {
        String s = text.trim();
        List<String> p;
        if ((p = split(s, "||")).size() > 1) return p.stream().anyMatch(x -> truth(eval(x)));
        if ((p = split(s, "==")).size() > 1) return str(eval(p.get(0))).equals(str(eval(p.get(1))));
        if ((p = split(s, "+")).size() > 1) return p.stream().map(x -> str(eval(x))).reduce("", String::concat);
        if (s.startsWith("!")) return !truth(eval(s.substring(1)));
        if (s.startsWith("(")) return eval(inner(s));
        if (s.startsWith("\"")) return inner(s).replace("\\n", "\n").replaceAll("\\\\(.)", "$1");
        if (s.matches("\\d+")) return Integer.valueOf(s);
        return s.equals("null") ? null : s.equals("true") || s.equals("false") ? Boolean.valueOf(s) : vars.get(s);
    }
}
