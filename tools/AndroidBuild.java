/*
 * Gets the app's AAR dependencies ready for a build with aapt v1. It reads the AAR list from
 * target/aars.txt, unpacks the jars' classes into target/classes and the res, R.txt and manifest
 * into target/aar, and rewrites that XML in place so aapt v1 and the API 29 framework accept it.
 * It then runs aapt package once over the app's and the AARs' resources and writes an R class for
 * each library package. The steps share static state: main sets the paths, readFramework fills
 * framework before any rewrite, and collectMacros reads every AAR before rewriteRes expands
 * macros. A stamp file skips unpacking and rewriting when the AAR list is unchanged.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's Android step, run by Maven at generate-sources:
 * unpacks each AAR's classes into target/classes, rewrites each AAR's resources into a form
 * Debian's aapt (v1) takes, runs aapt over the app's and the AARs' resources (R.java with final
 * ids, R.txt and the resource apk Robolectric loads), and writes one R class per library package
 * from that library's R.txt with the app's ids.
 *
 * Usage: java tools/AndroidBuild.java TARGET_DIR FRAMEWORK_RES_APK GEN_DIR
 */
public class AndroidBuild {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace of aapt:attr elements, which hold a resource inline inside another XML file.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Finds a -vNN qualifier in a res folder name: "values-v31" and "values-night-v30" match,
     * "values" does not.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");
    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /**
     * Format given to a renamed attribute that declared none, so the attribute still has a format.
     */
    static final String ANY_FORMAT = "reference|string|color|dimension|boolean|integer|float|fraction";

    /**
     * Set once in main; project is the parent of the target directory, the module root.
     */
    static Path target, gen, project;
    /**
     * Framework resources as "type/name" that the dump marks public, e.g. "attr/textColor".
     */
    static Set<String> framework = new HashSet<>();
    /**
     * Macro name to its text, gathered across all AARs; a later definition of the same name
     * replaces an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[1]);
        gen = Paths.get(args[2]).toAbsolutePath();
        project = target.getParent();

        // The trimmed text is also what the stamp stores, so an unchanged list compares equal
        // exactly.
        String aarList = new String(Files.readAllBytes(target.resolve("aars.txt")), StandardCharsets.UTF_8).trim();
        List<Path> aars = new ArrayList<>();
        for (String s : aarList.split(File.pathSeparator)) {
            if (!s.isEmpty()) aars.add(Paths.get(s));
        }
        Path work = target.resolve("aar");
        Path stamp = work.resolve("stamp");
        Path classes = target.resolve("classes");
        // Fresh when the stamp is missing, differs from the AAR list, or target/classes is gone.
        boolean fresh = !(Files.exists(stamp) && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(aarList)
                && Files.isDirectory(classes));

        readFramework(frameworkRes);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Set<String>> packages = new TreeMap<>();
        if (fresh) {
            // rewriteRes edits files in place, so a fresh run starts from newly unpacked copies
            // and drops folders of AARs no longer listed.
            deleteTree(work);
            Files.createDirectories(classes);
        }
        for (int i = 0; i < aars.size(); i++) {
            Path aar = aars.get(i);
            // The three-digit index keeps folders in list order and apart when two AARs share a
            // file name: index 7 of foo-1.0.aar gives "007-foo-1.0".
            String name = String.format("%03d-%s", i, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path dir = work.resolve(name);
            // When not fresh, the folder already holds last run's rewritten files, and the loop
            // still gathers res folders and R.txt lines.
            if (fresh) unpack(aar, dir, classes);
            // The old support library is there for the classes libraries built against it still
            // name; its resources would clash with AndroidX's.
            if (aar.toString().contains("/com/android/support/")) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(rtxt) && Files.exists(manifest)) {
                String pkg = manifestPackage(manifest);
                // AARs that share a package merge their R.txt lines, with duplicate lines kept
                // once in first-seen order.
                packages.computeIfAbsent(pkg, k -> new LinkedHashSet<>()).addAll(Files.readAllLines(rtxt));
            }
        }
        if (fresh) {
            // Every macro is read before any rewrite because a file may use a macro that another
            // AAR defines.
            for (Path res : resDirs) collectMacros(res);
            for (Path res : resDirs) rewriteRes(res);
            // The stamp is written only after every rewrite, so a run that fails partway leaves no
            // stamp and the next run starts fresh.
            Files.write(stamp, aarList.getBytes(StandardCharsets.UTF_8));
        }

        Files.createDirectories(gen);
        // --output-text-symbols writes target/R.txt, read below, and -m puts R.java under package
        // folders of gen; --auto-add-overlay lets the later -S folders add resources the app's own
        // res lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(), "-J", gen.toString(),
                "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(project.resolve("src/main/assets").toString());
        }
        // aapt's output goes to the build log; a nonzero exit stops the build before any R class
        // is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Keys look like "int attr colorAccent", values like "0x7f010001" or "{ 0x7f010001,
        // 0x7f010002 }".
        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] kv = symbol(line);
            if (kv != null) appSymbols.put(kv[0], kv[1]);
        }
        Set<String> extra = new TreeSet<>(Arrays.asList(readExtraPackages()));
        // Each listed package gets every line of the app's R.txt, replacing any AAR lines under
        // the same name.
        for (String pkg : extra) packages.put(pkg, new LinkedHashSet<>(Files.readAllLines(target.resolve("R.txt"))));
        // This package gets no R class from writeR, so an R.java aapt put under gen for it is left
        // as written.
        packages.remove("com.lanrivio.streetgamer");
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            writeR(e.getKey(), e.getValue(), appSymbols);
        }
    }

    /** Packages of the project's own that name an R class of their own (tools/r-packages.txt). */
    static String[] readExtraPackages() throws IOException {
        // Blank lines and lines starting with "#" are skipped; a missing list gives no extra
        // packages.
        Path list = project.resolve("tools/r-packages.txt");
        if (!Files.exists(list)) return new String[0];
        return Files.readAllLines(list).stream().map(String::trim).filter(s -> !s.isEmpty() && !s.startsWith("#"))
                .toArray(String[]::new);
    }

    /** "int[] styleable Foo { ... }" gives ["int[] styleable Foo", "{ ... }"]. */
    static String[] symbol(String line) {
        // At most four fields, so an array value with spaces stays whole; a blank line has fewer
        // than four fields and gives null.
        String[] parts = line.trim().split(" ", 4);
        if (parts.length < 4) return null;
        return new String[] {parts[0] + " " + parts[1] + " " + parts[2], parts[3]};
    }

    /**
     * Writes gen/<pkg>/R.java with one nested class per resource type, each sorted by type name,
     * and each field taking the app's id for the same type and name.
     */
    static void writeR(String pkg, Set<String> lines, Map<String, String> app) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : lines) {
            String[] kv = symbol(line);
            // Only the first line for a key counts, and the library's own value is never used.
            if (kv == null || !seen.add(kv[0])) continue;
            String[] head = kv[0].split(" ");
            String value = app.get(kv[0]);
            // A symbol the app's R.txt lacks still compiles: "int attr foo" gets 0, "int[]
            // styleable Bar" gets an empty array.
            if (value == null) value = head[0].equals("int[]") ? "{ }" : "0";
            StringBuilder b = types.computeIfAbsent(head[1], k -> new StringBuilder());
            b.append("        public static ").append(head[0]).append(' ').append(head[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* Written by tools/AndroidBuild.java from the library's R.txt with the app's ids. */\n");
        src.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lists the framework's resources with "aapt dump resources" and keeps those whose spec flags
     * have the public bit 0x40000000 set: "flags=0x40000000" is kept, "flags=0x00000000" is not.
     */
    static void readFramework(Path apk) throws Exception {
        // stderr is merged into stdout so one reader drains all output.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+)/([A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) {
                    framework.add(m.group(1) + "/" + m.group(2));
                }
            }
        }
        p.waitFor();
    }

    static void unpack(Path aar, Path dir, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        unzipClasses(in, classes);
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    // R.txt and the manifest get an empty folder name, so the qualifier check
                    // below never skips them.
                    String folder = n.startsWith("res/") ? n.split("/")[1] : "";
                    Matcher v = VERSION_QUALIFIER.matcher(folder);
                    // Folders for API 30 and up are left out: values-v31 is skipped, values-v29 is
                    // kept.
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Files.copy reads only the current entry of the nested jar stream.
     */
    static void unzipClasses(ZipInputStream in, Path classes) throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String n = e.getName();
            // && binds tighter than ||, so META-INF entries are skipped except META-INF/services,
            // and module-info.class is skipped anywhere.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
                    || n.endsWith("module-info.class")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String manifestPackage(Path manifest) throws Exception {
        // An empty string if the manifest root has no package attribute.
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    static void write(Document doc, Path file) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            // Sorted so the order of macro definitions and the numbering of inline files stay the
            // same from run to run.
            return s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(java.util.stream.Collectors.toList());
        }
    }

    static void collectMacros(Path res) throws Exception {
        for (Path f : xmlFiles(res)) {
            // Only folders whose name starts with "values", such as values or values-night, can
            // declare macros.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            NodeList list = parse(f).getElementsByTagName("macro");
            for (int i = 0; i < list.getLength(); i++) {
                Element m = (Element) list.item(i);
                macros.put(m.getAttribute("name"), m.getTextContent().trim());
            }
        }
    }

    static String expandMacros(String value) {
        // Repeats so a macro that names another macro resolves: "@macro/a" with a = "@macro/b" and
        // b = "?attr/x" gives "?attr/x" after two passes; past ten passes the text is returned as
        // it stands.
        for (int depth = 0; depth < 10 && value.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(value);
            StringBuffer b = new StringBuffer();
            while (m.find()) {
                // An undefined macro becomes "@null".
                m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            }
            m.appendTail(b);
            value = b.toString();
        }
        return value;
    }

    /** False where a value names an android: resource that API 29 lacks. */
    static boolean frameworkHas(String value) {
        // A value with no android: reference gives true, and an empty parent attribute does too.
        Matcher m = ANDROID_REF.matcher(value);
        while (m.find()) {
            // A reference without a type, as in "?android:textColorPrimary", is looked up as
            // "attr/textColorPrimary".
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (!framework.contains(type + "/" + m.group(2))) return false;
        }
        return true;
    }

    static void rewriteRes(Path res) throws Exception {
        for (Path f : xmlFiles(res)) {
            Document doc;
            try {
                // Files that fail to parse are left as unpacked.
                doc = parse(f);
            } catch (Exception e) {
                continue;
            }
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) rewriteValues(doc);
            else rewriteFile(doc, f);
            write(doc, f);
        }
    }

    static void rewriteValues(Document doc) {
        Element root = doc.getDocumentElement();
        // children returns a list, so removing or replacing elements of root inside the loop does
        // not disturb it.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            String name = e.getAttribute("name");
            if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group")
                    || tag.equals("public") || tag.equals("public-group")) {
                root.removeChild(e);
            } else if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", name);
                root.replaceChild(item, e);
            } else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                item.setAttribute("name", name);
                item.setTextContent(e.getTextContent().trim());
                root.replaceChild(item, e);
            } else if (tag.equals("declare-styleable")) {
                Set<String> attrs = new HashSet<>();
                for (Element a : children(e)) {
                    String an = a.getAttribute("name");
                    // substring(8) drops the "android:" prefix.
                    if (an.startsWith("android:") && !framework.contains("attr/" + an.substring(8))) {
                        // An attribute newer than API 29 becomes an app attribute of the same R field name.
                        an = "android_" + an.substring(8);
                        a.setAttribute("name", an);
                        if (a.getAttribute("format").isEmpty()) a.setAttribute("format", ANY_FORMAT);
                    } else if (an.startsWith("android:")) {
                        // A framework attribute is only referenced here, so its format and any
                        // enum or flag children are removed.
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                    }
                    // A name seen twice in one styleable keeps its first element.
                    if (!attrs.add(an)) e.removeChild(a);
                }
            } else if (tag.equals("style") || tag.equals("item") || tag.equals("color") || tag.equals("dimen")
                    || tag.equals("drawable") || tag.equals("string") || tag.equals("integer") || tag.equals("bool")) {
                // A parent naming a missing android: style is removed, so the style keeps only its
                // own items.
                if (tag.equals("style") && !frameworkHas(e.getAttribute("parent"))) e.removeAttribute("parent");
                if (tag.equals("style")) {
                    for (Element item : children(e)) {
                        String in = item.getAttribute("name");
                        String text = expandMacros(item.getTextContent());
                        if (!text.equals(item.getTextContent())) item.setTextContent(text);
                        // An item is dropped when it sets an android: attribute the framework
                        // lacks or its value names a missing android: resource.
                        if (in.startsWith("android:") && !framework.contains("attr/" + in.substring(8))
                                || !frameworkHas(text)) {
                            e.removeChild(item);
                        }
                    }
                } else {
                    String text = expandMacros(e.getTextContent());
                    if (!text.equals(e.getTextContent())) e.setTextContent(text);
                    // The whole resource is dropped when its value names a missing android:
                    // resource.
                    if (!frameworkHas(text)) root.removeChild(e);
                }
            }
        }
    }

    /**
     * Counts inline files across every res folder of the run, so each extracted file gets a
     * distinct name.
     */
    static int inline = 0;

    static void rewriteFile(Document doc, Path f) throws Exception {
        rewriteElement(doc.getDocumentElement(), f);
    }

    static void rewriteElement(Element e, Path f) throws Exception {
        NamedNodeMap attrs = e.getAttributes();
        // Goes backwards because removing an attribute shifts the later indices of the
        // NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            String value = expandMacros(a.getValue());
            // Turns "@id/x" into "@+id/x" so aapt creates the id where no file declares it.
            if (value.startsWith("@id/")) value = "@+id/" + value.substring(4);
            a.setValue(value);
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !framework.contains("attr/" + a.getLocalName())
                    || !frameworkHas(value)) {
                e.removeAttributeNode(a);
            }
        }
        for (Element c : children(e)) {
            // Moves an aapt:attr's first child element into a file of its own, picking the res
            // folder from that element's tag: a gradient in drawable/bg.xml becomes
            // color/bg_inline_0.xml and the parent gets "@color/bg_inline_0".
            if (AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
                Element body = children(c).get(0);
                String folder = switch (body.getTagName()) {
                    case "gradient" -> "color";
                    case "objectAnimator", "set", "animator", "propertyValuesHolder" -> "animator";
                    case "pathInterpolator", "linearInterpolator" -> "interpolator";
                    default -> "drawable";
                };
                String base = f.getFileName().toString().replace(".xml", "") + "_inline_" + (inline++);
                Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element copy = (Element) out.importNode(body, true);
                // The new file's root declares the android namespace, which the source file
                // declared on its own root.
                copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
                out.appendChild(copy);
                // Applies the same rewrite to the extracted element, including any aapt:attr
                // nested in it.
                rewriteElement(copy, f);
                // The grandparent of the file is the res folder, so the new file sits beside
                // drawable, color and the rest.
                Path file = f.getParent().getParent().resolve(folder).resolve(base + ".xml");
                Files.createDirectories(file.getParent());
                write(out, file);
                String an = c.getAttribute("name");
                // Keeps the android prefix and namespace when the inlined attribute was an
                // android: one.
                if (an.startsWith("android:")) e.setAttributeNS(ANDROID_NS, an, "@" + folder + "/" + base);
                else e.setAttribute(an, "@" + folder + "/" + base);
                e.removeChild(c);
            } else {
                rewriteElement(c, f);
            }
        }
    }

    static List<Element> children(Element e) {
        // Element children only, copied to a list so callers may remove children while looping.
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes files and subfolders before the folder that holds them.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
