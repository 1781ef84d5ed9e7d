/*
 * Reads R.java with one regex, where each class match sets the type for the int fields after it,
 * and stores "type/name" to decimal id in source order. Calls scan once per res dir. The first res
 * dir's set decides failure, and the union of all dirs filters the pins. Both XML files are built
 * in one pass over the R.java entries.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step before aapt: keeps resource ids equal to the hand-kept R.java.
 * Usage: java tools/ResourcePins.java R.java appRes [libraryRes ...]
 * Writes appRes/values/ids.xml (every id R.java names) and appRes/values/public.xml (a pin for every
 * R.java entry that one of the res dirs defines); fails when appRes ships a resource R.java lacks.
 */
public class ResourcePins {
	public static void main(String[] args) throws Exception {
		Map<String, String> rIds = new LinkedHashMap<>();
		String type = null;
		// For example, "class drawable" followed by "int icon = 2130837504;" stores drawable/icon
		// as "2130837504"; "int[]" fields never match.
		Matcher m = Pattern.compile("class (\\w+)|int (\\w+) = (-?\\d+);")
				.matcher(Files.readString(new File(args[0]).toPath()));
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
			} else if (!"styleable".equals(type) && !"R".equals(type)) {
				rIds.put(type + "/" + m.group(2), m.group(3));
			}
		}
		Set<String> appDefined = new TreeSet<>();
		Set<String> defined = new TreeSet<>();
		// args[1] is the app res dir; library dirs only widen defined.
		for (int i = 1; i < args.length; i++) {
			Set<String> found = new TreeSet<>();
			scan(new File(args[i]), found);
			defined.addAll(found);
			if (i == 1) appDefined.addAll(found);
		}
		appDefined.removeAll(rIds.keySet());
		if (!appDefined.isEmpty()) {
			throw new IllegalStateException("res ships resources R.java lacks: " + appDefined);
		}
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder pins = new StringBuilder(ids);
		for (Map.Entry<String, String> e : rIds.entrySet()) {
			String[] tn = e.getKey().split("/");
			// Every id is declared and pinned whether or not any res dir defines it; other types
			// are pinned only when defined.
			if (tn[0].equals("id")) {
				ids.append("    <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
			} else if (!defined.contains(e.getKey())) {
				continue;
			}
			// For example, 2130837504 is formatted as 0x7f020000.
			pins.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
					tn[0], tn[1], Long.parseLong(e.getValue())));
		}
		File values = new File(args[1], "values");
		values.mkdirs();
		Files.writeString(new File(values, "ids.xml").toPath(), ids + "</resources>\n", StandardCharsets.UTF_8);
		Files.writeString(new File(values, "public.xml").toPath(), pins + "</resources>\n", StandardCharsets.UTF_8);
	}

	/** Adds "type/name" for every resource a res dir defines. */
	static void scan(File res, Set<String> found) throws Exception {
		File[] dirs = res.listFiles();
		// listFiles gives null when the path is not a readable directory, so that dir adds
		// nothing.
		if (dirs == null) return;
		for (File dir : dirs) {
			// Drops qualifiers, so "drawable-hdpi" becomes "drawable".
			String type = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			if (files == null) continue;
			for (File f : files) {
				if (!type.equals("values")) {
					// "button.9.png" becomes "button", including the nine-patch part.
					found.add(type + "/" + f.getName().replaceAll("(\\.9)?\\.\\w+$", ""));
					continue;
				}
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (!(n instanceof Element)) continue;
					Element el = (Element) n;
					// Matches R field naming, so "Theme.App" becomes "Theme_App".
					String name = el.getAttribute("name").replace('.', '_');
					String tag = el.getTagName();
					if (tag.equals("declare-styleable")) {
						for (Node a = el.getFirstChild(); a != null; a = a.getNextSibling()) {
							// Only attrs declared here are added; "android:" ones are skipped.
							if (a instanceof Element && !((Element) a).getAttribute("name").startsWith("android:")) {
								found.add("attr/" + ((Element) a).getAttribute("name"));
							}
						}
					} else if (tag.equals("item")) {
						found.add(el.getAttribute("type") + "/" + name);
					} else if (tag.endsWith("-array")) {
						found.add("array/" + name);
					} else if (!tag.equals("public") && !tag.equals("eat-comment") && !tag.equals("skip")) {
						found.add(tag + "/" + name);
					}
				}
			}
		}
	}
}
