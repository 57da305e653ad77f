import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Generates res/values/public.xml from a hand-kept R.java so aapt1 assigns exactly those ids,
 * for the resources that the app's res/ holds (ids always; aapt1 needs each public symbol defined).
 * Usage: java GenPublicXml.java <R.java> <app res dir> <out public.xml>
 * R field names lose '.' (Theme.Foo -> Theme_Foo); real names are recovered by scanning
 * <style name=...> etc. in the app's values*.xml files.
 */
public class GenPublicXml {
  public static void main(String[] a) throws Exception {
    String src = Files.readString(Path.of(a[0]));
    Path resDir = Path.of(a[1]);
    Path out = Path.of(a[2]);
    // underscored name -> real name for names with dots declared in app values
    Map<String, String> realNames = new HashMap<>();
    Set<String> present = new HashSet<>();
    Pattern nameAttr = Pattern.compile("<(?:style|item|string|color|dimen|attr|declare-styleable|string-array|integer-array|array)\\b[^>]*\\bname=\"([^\"]+)\"");
    if (Files.isDirectory(resDir)) {
      try (Stream<Path> s = Files.walk(resDir)) {
        s.filter(Files::isRegularFile).forEach(p -> {
          String dir = p.getParent().getFileName().toString(), file = p.getFileName().toString();
          if (!dir.startsWith("values")) present.add(dir.split("-")[0] + "/" + file.substring(0, file.indexOf('.')));
        });
      }
      try (Stream<Path> s = Files.walk(resDir)) {
        for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = nameAttr.matcher(Files.readString(p));
          while (m.find()) {
            if (m.group(1).contains(".")) realNames.put(m.group(1).replace('.', '_'), m.group(1));
            present.add("value/" + m.group(1).replace('.', '_'));
          }
        }
      }
    }
    Pattern tok = Pattern.compile("class\\s+(\\w+)\\s*\\{|public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]{8}|\\d+)\\s*;");
    Set<String> valueTypes = Set.of("array", "attr", "color", "dimen", "string", "style");
    Matcher m = tok.matcher(src);
    String type = null;
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- GENERATED from R.java by GenPublicXml; do not edit -->\n<resources>\n");
    int n = 0;
    while (m.find()) {
      if (m.group(1) != null) { type = m.group(1); continue; }
      if (type == null || type.equals("R") || type.equals("styleable")) continue;
      if (!type.equals("id") && !present.contains(type + "/" + m.group(2)) && !(valueTypes.contains(type) && present.contains("value/" + m.group(2)))) continue;
      String name = realNames.getOrDefault(m.group(2), m.group(2));
      // aapt1 only sees ids from values/ when checking public symbols; "@+id/x" in layouts is not enough
      if (type.equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
      sb.append("  <public type=\"").append(type).append("\" name=\"").append(name)
        .append("\" id=\"").append(m.group(3).startsWith("0x") ? m.group(3).toLowerCase() : String.format("0x%08x", Long.parseLong(m.group(3)))).append("\"/>\n");
      n++;
    }
    sb.append("</resources>\n");
    Files.createDirectories(out.getParent());
    String s = sb.toString();
    if (!Files.exists(out) || !Files.readString(out).equals(s)) Files.writeString(out, s);
    System.out.println("GenPublicXml: " + n + " public ids -> " + out);
  }
}
