// AARs -> class dirs; app + AAR res -> Debian's aapt (v1) -> resources.ap_ + R.java for the app and each AAR package
// + Robolectric's test_config.properties. Needs apt packages aapt, android-framework-res. Args key=value, cwd basedir.
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  /**
   * opt holds the key=value arguments that path() and main read, and macros is filled from every
   * values file before rewrite() reads it, so the macro map must be complete before the first XML
   * is written.
   */
  static final Map<String, String> opt = new HashMap<>(), macros = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Each argument is split at its first '=' and only the value is trimmed; an argument without
    // '=' makes substring(0, -1) throw, and a repeated key keeps its last value.
    for (String a : args) opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1).trim());
    Path out = path("out", "target/android"), gen = path("gen", "target/generated-sources/android-r");
    Path manifest = path("manifest", "src/main/AndroidManifest.xml"), appRes = path("res", "src/main/res");
    Path assets = path("assets", "src/main/assets"), testClasses = path("testClasses", "target/test-classes");
    String aapt = opt.getOrDefault("aapt", "aapt");
    String framework = opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
    // Resource folders with a -vN qualifier above this number are dropped when AARs are unpacked,
    // and their symbols are given placeholder values in the AAR R classes further down.
    int maxRes = Integer.parseInt(opt.getOrDefault("maxResVersion", "29")); // Debian's framework-res is API 29
    if (!Files.isRegularFile(Paths.get(framework))) die(framework + " missing: apt-get install aapt android-framework-res");
    // getOrDefault evaluates manifestPackage first, so the manifest must be readable even when
    // package= is passed, or Files.readString throws.
    String pkg = opt.getOrDefault("package", manifestPackage(Files.readString(manifest)));
    if (pkg.isEmpty() || !opt.containsKey("androidAll")) die("need package= in " + manifest + " and androidAll=<android-all jar>");
    for (Path p : files(out.resolve("res"))) Files.delete(p); // no stale copies of deleted resources
    Map<String, byte[]> res = new LinkedHashMap<>(); // out-relative path -> content
    Map<String, List<String>> libR = new LinkedHashMap<>(); // AAR package -> lines of its R.txt
    // The app's folder goes first so that aapt's first -S takes precedence for it over every AAR.
    List<Path> resDirs = new ArrayList<>(List.of(out.resolve("res/_app")));
    List<Path> aars = list(path("mainAars", "target/android/aars-main.txt"));
    for (Path aar : aars) {
      // The AAR file name without .aar becomes its folder under out/res, so two AARs with the same
      // file name would share one folder.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      try (ZipFile z = new ZipFile(aar.toFile())) {
        String p = manifestPackage(text(z, "AndroidManifest.xml")), r = text(z, "R.txt");
        // R.txt lines are grouped by manifest package, so AARs that declare the same package have
        // their symbol lines concatenated into one list.
        if (r != null && !p.isEmpty()) libR.computeIfAbsent(p, k -> new ArrayList<>()).addAll(List.of(r.split("\n")));
        extractJars(z, path("classes", "target/classes"));
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // For "res/values-v31/a.xml" v is "31", which is above 29, so the file is skipped; for
          // "res/layout/a.xml" v is "" and the file is kept.
          String v = find("^res/[^/]*-v(\\d+)/", n); // drop folders for API > maxRes
          // n.substring(3) keeps the slash, so "res/values/a.xml" in foo.aar becomes
          // "res/foo/values/a.xml".
          if (n.startsWith("res/") && (v.isEmpty() || Integer.parseInt(v) <= maxRes)) res.put("res/" + name + n.substring(3), z.getInputStream(e).readAllBytes());
        }
        // The AAR folder is passed to aapt only if it received at least one file, so AARs without
        // resources add no -S.
        if (res.keySet().stream().anyMatch(k -> k.startsWith("res/" + name + "/"))) resDirs.add(out.resolve("res/" + name));
      }
    }
    // Test AARs only add classes to the test output; their resources and R.txt are not read.
    for (Path aar : list(path("testAars", "target/android/aars-test.txt")))
      try (ZipFile z = new ZipFile(aar.toFile())) { extractJars(z, testClasses); }
    // Backslashes are turned into slashes so keys match the "res/_app/values" prefix checks on
    // every platform.
    for (Path p : files(appRes)) res.put("res/_app/" + appRes.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
    // a <public type="id"> must name an id declared in values (an @+id in a layout is not enough for aapt v1)
    StringBuilder ids = new StringBuilder("<resources>\n");
    // Only the app's values files are scanned: each <public type="id" name="x"> produces <item
    // type="id" name="x"/> in a file that is always written, even with no items.
    for (Map.Entry<String, byte[]> e : res.entrySet())
      if (e.getKey().startsWith("res/_app/values"))
        for (Matcher m = Pattern.compile("<public\\s[^>]*>").matcher(str(e.getValue())); m.find(); )
          if (find("\\stype=\"(\\w+)\"", m.group()).equals("id")) ids.append("<item type=\"id\" name=\"" + find("\\sname=\"([^\"]+)\"", m.group()) + "\"/>\n");
    res.put("res/_app/values/zz_public_ids.xml", bytes(ids + "</resources>\n"));
    // <macro> (aapt2 only): collect from every values file, expand everywhere
    for (Map.Entry<String, byte[]> e : res.entrySet())
      if (isValues(e.getKey()))
        for (Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL).matcher(str(e.getValue())); m.find(); )
          macros.put(m.group(1), m.group(2).trim());
    // By now macros holds the definitions from all values files, AARs first and app last, so an
    // app macro overrides an AAR macro of the same name; XML files are rewritten, other files are
    // copied byte for byte.
    for (Map.Entry<String, byte[]> e : res.entrySet())
      write(out.resolve(e.getKey()), e.getKey().endsWith(".xml") ? bytes(rewrite(e.getKey(), str(e.getValue()))) : e.getValue());

    Path extra = out.resolve("android-extra.apk");
    frameworkExtra(aapt, framework, Paths.get(opt.get("androidAll")), out.resolve("android-extra"), extra);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "-M", manifest.toString(),
        "-I", framework, "-I", extra.toString()));
    for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString())); // first -S wins: app, then AARs in Maven's order
    Files.createDirectories(out.resolve("rjava"));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString())); // AARs' assets are not merged
    // aapt writes R.txt into out, which the next block parses; the R.java under out/rjava is not
    // used for gen.
    cmd.addAll(List.of("-J", out + "/rjava", "--output-text-symbols", out.toString(), "-F", out + "/resources.ap_"));
    run(cmd);

    // R classes: the app's from aapt's R.txt; each AAR's with the symbols of its own R.txt, valued from the app's
    Map<String, Map<String, String>> app = new TreeMap<>();
    for (String l : Files.readAllLines(out.resolve("R.txt"))) {
      // A limit of 4 keeps an array value whole: "int[] styleable Bar { 0x7f010001, 0x7f010002 }"
      // splits into int[], styleable, Bar and "{ 0x7f010001, 0x7f010002 }", stored as "[]{
      // 0x7f010001, 0x7f010002 }" for writeR.
      String[] f = l.trim().split("\\s+", 4);
      if (f.length == 4) app.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], (f[0].equals("int[]") ? "[]" : "") + f[3]);
    }
    // written collects every generated R.java so that files of packages no longer present can be
    // deleted afterwards.
    Set<Path> written = new HashSet<>(List.of(writeR(gen, pkg, app)));
    for (Map.Entry<String, List<String>> e : libR.entrySet()) {
      // An AAR sharing the app's package is skipped, so the app's R.java is not overwritten.
      if (e.getKey().equals(pkg)) continue;
      Map<String, Map<String, String>> lib = new TreeMap<>();
      for (String l : e.getValue()) {
        String[] f = l.trim().split("\\s+", 4);
        if (f.length < 3) continue;
        // Values come from the app's table by type and name, so an AAR's R carries the ids aapt
        // assigned in this build, and the numbers in its own R.txt are ignored.
        String v = app.getOrDefault(f[1], Map.of()).get(f[2]);
        if (v == null) v = f[0].equals("int[]") ? "[]{ }" : "0"; // only in a dropped -v30+ folder
        lib.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
      }
      written.add(writeR(gen, e.getKey(), lib));
    }
    // Any file in gen not produced by this run is deleted, which removes R classes of AARs that
    // were dropped.
    for (Path p : files(gen)) if (!written.contains(p)) Files.delete(p);
    // The properties use the absolute paths from path(), so they stay valid whatever directory the
    // tests run from.
    write(testClasses.resolve("com/android/tools/test_config.properties"), bytes("android_merged_manifest=" + manifest
        + "\nandroid_merged_assets=" + assets + "\nandroid_resource_apk=" + out + "/resources.ap_\nandroid_custom_package=" + pkg + "\n"));
    System.out.printf("[AndroidPrep] %d AARs, %d res folders, %d R classes%n", aars.size(), resDirs.size(), written.size());
  }

  /**
   * "res/_app/values-night/colors.xml" matches; "res/_app/values/sub/a.xml" and
   * "res/_app/layout/a.xml" do not.
   */
  static boolean isValues(String p) { return p.matches(".*/values[^/]*/[^/]+\\.xml"); }

  /** aapt2-only syntax -> aapt v1 syntax, keeping line numbers. */
  static String rewrite(String path, String t) {
    if (isValues(path)) {
      // Every character of a macro definition except its newlines is removed, so a three-line
      // macro leaves two empty lines behind.
      t = Pattern.compile("<macro\\s[^>]*>.*?</macro>", Pattern.DOTALL).matcher(t).replaceAll(m -> m.group().replaceAll("[^\\n]", ""));
      // <id name="x"/> becomes <item type="id" name="x"/>; the required whitespace keeps tags such
      // as <idle> untouched.
      t = t.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
      // format= on an android: attr in <declare-styleable>: "already defined"
      t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
          .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
      // <dimen name="a">50%p</dimen> becomes <item name="a" type="dimen"
      // format="fraction">50%p</item>.
      t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    } else {
      // Only non-values XML such as layouts reaches this branch.
      t = t.replace("\"@id/", "\"@+id/"); // aapt v1 refuses @id/x before the @+id/x that defines it
    }
    // Up to five passes let a macro whose value names another macro expand too; an unknown name
    // stops the build through die().
    for (int i = 0; i < 5 && t.contains("@macro/"); i++)
      t = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t).replaceAll(m -> {
        if (!macros.containsKey(m.group(1))) die(path + ": unknown " + m.group());
        // quoteReplacement makes '$' and '\' in a macro value literal rather than group
        // references.
        return Matcher.quoteReplacement(macros.get(m.group(1)));
      });
    return t;
  }

  /** A 2nd "android" package: the public attrs newer than Debian's framework-res, ids from android-all. */
  static void frameworkExtra(String aapt, String framework, Path androidAll, Path dir, Path apk) throws Exception {
    Set<String> have = new HashSet<>();
    // A dump line containing "spec resource 0x01010000 " adds "01010000"; only ids of the 0x0101
    // attr range are collected.
    for (Matcher m = Pattern.compile("spec resource 0x(0101[0-9a-f]{4}) ").matcher(run(List.of(aapt, "dump", "resources", framework))); m.find(); )
      have.add(m.group(1));
    StringBuilder attrs = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
    // A null parent means only the android-all jar and the bootstrap classes are visible, so this
    // tool's own classpath cannot supply android.R; initialize=false reads the fields without
    // running static initializers.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (Field f : Class.forName("android.R$attr", false, cl).getDeclaredFields()) {
        if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
        String id = String.format("%08x", f.getInt(null));
        // Each attr that android-all has and the framework apk lacks is declared with its exact id
        // through public.xml, so compiled references match android-all.
        if (!id.startsWith("0101") || have.contains(id)) continue;
        attrs.append("<attr name=\"" + f.getName() + "\"/>\n");
        pub.append("<public type=\"attr\" name=\"" + f.getName() + "\" id=\"0x" + id + "\"/>\n");
      }
    }
    write(dir.resolve("AndroidManifest.xml"), bytes("<manifest package=\"android\"/>\n"));
    write(dir.resolve("res/values/attrs.xml"), bytes(attrs + "</resources>\n"));
    write(dir.resolve("res/values/public.xml"), bytes(pub + "</resources>\n"));
    // -x with the package "android" gives the generated ids the framework's package number instead
    // of an application one.
    run(List.of(aapt, "package", "-f", "-x", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res", "-F", apk.toString()));
  }

  /**
   * sym maps type to field name to value; a value starting "[]" becomes an int[] field, so "[]{
   * 0x7f010001 }" is written as "public static final int[] Foo = { 0x7f010001 };". The returned
   * path is recorded by main.
   */
  static Path writeR(Path gen, String pkg, Map<String, Map<String, String>> sym) throws IOException {
    StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidPrep.java */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, Map<String, String>> t : sym.entrySet()) {
      sb.append("  public static final class ").append(t.getKey()).append(" {\n");
      for (Map.Entry<String, String> f : t.getValue().entrySet())
        sb.append(f.getValue().startsWith("[]") ? "    public static final int[] " + f.getKey() + " = " + f.getValue().substring(2)
            : "    public static final int " + f.getKey() + " = " + f.getValue()).append(";\n");
      sb.append("  }\n");
    }
    Path p = gen.resolve(pkg.replace('.', '/') + "/R.java");
    write(p, bytes(sb + "}\n"));
    return p;
  }

  static void extractJars(ZipFile z, Path dest) throws IOException {
    for (ZipEntry e : Collections.list(z.entries()))
      if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar"))
        try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
          for (ZipEntry j; (j = in.getNextEntry()) != null; )
            if (!j.isDirectory() && !j.getName().equals("META-INF/MANIFEST.MF") && !j.getName().contains("..")
                && !Files.exists(path("stubs", "stubs").resolve(j.getName().replaceAll("(\\$.*)?\\.class$", ".java")))) // a stand-in wins
              write(dest.resolve(j.getName()), in.readAllBytes());
        }
  }

  static String find(String regex, String s) { // first group of the first match, or ""
    // A null input is searched as "", so manifestPackage(null) returns "".
    Matcher m = Pattern.compile(regex).matcher(s == null ? "" : s);
    return m.find() ? m.group(1) : "";
  }

  static String manifestPackage(String xml) { return find("<manifest\\s[^>]*?package=\"([^\"]+)\"", xml); }

  static String text(ZipFile z, String name) throws IOException {
    ZipEntry e = z.getEntry(name);
    // Returns null when the entry is absent, which the R.txt check in main relies on.
    return e == null ? null : str(z.getInputStream(e).readAllBytes());
  }

  static List<Path> list(Path f) throws IOException { // a file written by dependency:build-classpath
    if (!Files.isRegularFile(f)) return List.of();
    // A missing list file yields no AARs; entries are split on the platform path separator and
    // blanks are dropped.
    return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator)).filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
  }

  static List<Path> files(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    // Walks recursively and returns only regular files; a missing directory gives an empty list.
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
  }

  /** Writes only changed content: unchanged outputs keep their time stamps (no recompiles). */
  static void write(Path p, byte[] b) throws IOException {
    // The size comparison runs first, so a file of a different length is rewritten without being
    // read.
    if (Files.isRegularFile(p) && Files.size(p) == b.length && Arrays.equals(Files.readAllBytes(p), b)) return;
    Files.createDirectories(p.getParent());
    Files.write(p, b);
  }

  static String run(List<String> cmd) throws Exception {
    // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot stall
    // the process.
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String o = str(pr.getInputStream().readAllBytes());
    int rc = pr.waitFor();
    if (!cmd.contains("dump")) // hide the expected warnings about the extra android package
      o.lines().filter(l -> !l.isBlank() && !l.contains("entryCount") && !l.contains("entry count")).forEach(System.out::println);
    // A non-zero exit ends the build; otherwise the full output is returned, which frameworkExtra
    // parses from the dump.
    if (rc != 0) die("failed (" + rc + "): " + String.join(" ", cmd));
    return o;
  }

  /**
   * Relative defaults resolve against the working directory, which must be the project base
   * directory.
   */
  static Path path(String key, String dflt) { return Paths.get(opt.getOrDefault(key, dflt)).toAbsolutePath(); }

  static String str(byte[] b) { return new String(b, UTF_8); }

  static byte[] bytes(String s) { return s.getBytes(UTF_8); }

  static void die(String msg) {
    System.err.println("[AndroidPrep] ERROR: " + msg);
    // The process ends here with status 1, so no statement after a die() call in main or rewrite
    // runs.
    System.exit(1);
  }
}
