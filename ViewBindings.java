// Build step (run by aapt.sh): writes a ViewBinding class in Kotlin for every layout in $1 into $2,
// as Android's build does: FooBarBinding for foo_bar.xml, a field per view with an id, a nested
// binding per <include> with an id, and inflate(...) / bind(view).
import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ViewBindings {
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) {
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part.substring(0, 1) : part.substring(0, 1).toUpperCase()).append(part.substring(1));
        }
        return b.toString();
    }

    static String type(String tag) {
        if (tag.contains(".")) return tag;
        return (tag.equals("View") || tag.equals("ViewStub") ? "android.view." : "android.widget.") + tag;
    }

    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        for (File f : new File(args[0]).listFiles()) {
            String layout = f.getName().replace(".xml", ""), cls = camel(layout, true) + "Binding";
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
            StringBuilder fields = new StringBuilder(), finds = new StringBuilder();
            NodeList all = root.getElementsByTagName("*");
            for (int i = -1; i < all.getLength(); i++) {
                Element e = i < 0 ? root : (Element) all.item(i);
                String id = e.getAttribute("android:id");
                if (id.isEmpty()) continue;
                String name = id.substring(id.indexOf('/') + 1), field = camel(name, false);
                if (e.getTagName().equals("include")) {
                    String inc = camel(e.getAttribute("layout").replace("@layout/", ""), true) + "Binding";
                    fields.append(", val ").append(field).append(": ").append(inc);
                    finds.append(", ").append(inc).append(".bind(view.findViewById(R.id.").append(name).append("))");
                } else {
                    fields.append(", val ").append(field).append(": ").append(type(e.getTagName()));
                    finds.append(", view.findViewById(R.id.").append(name).append(")");
                }
            }
            String rootType = type(root.getTagName());
            Files.writeString(new File(out, cls + ".kt").toPath(), "package com.app.flowlauncher.databinding\n\n"
                + "import android.view.LayoutInflater\nimport android.view.View\nimport android.view.ViewGroup\nimport com.app.flowlauncher.R\n\n"
                + "class " + cls + "(val root: " + rootType + fields + ") {\n    companion object {\n"
                + "        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)\n"
                + "        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): " + cls + " {\n"
                + "            val view = inflater.inflate(R.layout." + layout + ", parent, false)\n"
                + "            if (attach) parent!!.addView(view)\n            return bind(view)\n        }\n"
                + "        @JvmStatic fun bind(view: View) = " + cls + "(view as " + rootType + finds + ")\n    }\n}\n");
        }
    }
}
