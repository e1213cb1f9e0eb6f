// Build step (aapt.sh): a ViewBinding class in Kotlin for each layout in $1, written to $2, as Android's build makes them.
import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Index -1 stands for the root element itself, because getElementsByTagName("*") returns only its
 * descendants, in document order.
 */
public class ViewBindings {
    /**
     * Turns snake_case into PascalCase by upper-casing the first char of each underscore-separated
     * part and skipping empty parts, so "activity_main" gives "ActivityMain" and "a__b_" gives
     * "AB".
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return b.toString();
    }

    /**
     * args[1] is created if it is absent, and every file listed in args[0] yields one Kotlin class
     * written there.
     */
    public static void main(String[] args) throws Exception {
        new File(args[1]).mkdirs();
        for (File f : new File(args[0]).listFiles()) {
            // "activity_main.xml" gives cls "ActivityMainBinding"; fields and finds collect ",
            // ..." pieces that are appended after the root argument.
            String layout = f.getName().replace(".xml", ""), cls = camel(layout) + "Binding", fields = "", finds = "", rootType = "";
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
            NodeList all = root.getElementsByTagName("*");
            for (int i = -1; i < all.getLength(); i++) {
                Element e = i < 0 ? root : (Element) all.item(i);
                // id keeps only the text after the last slash, so "@+id/app_list" gives
                // "app_list"; it is empty when the attribute is absent, because getAttribute
                // returns "".
                String tag = e.getTagName(), id = e.getAttribute("android:id").replaceAll(".*/", ""), find = "view.findViewById(R.id." + id + ")";
                // An include maps to that layout's binding class, a dotted tag is kept as a full
                // class name, "View" goes to android.view and any other tag to android.widget.
                String type = tag.equals("include") ? camel(e.getAttribute("layout").replace("@layout/", "")) + "Binding"
                    : tag.contains(".") ? tag : (tag.equals("View") ? "android.view." : "android.widget.") + tag;
                if (i < 0) rootType = type;
                // The root gets its type even without an id, but any other element without an id
                // gets no field.
                if (id.isEmpty()) continue;
                // Property names are lowerCamel, so "app_list" becomes appList.
                fields += ", val " + Character.toLowerCase(camel(id).charAt(0)) + camel(id).substring(1) + ": " + type;
                // An include is passed through the nested binding's bind, so its field holds a
                // binding rather than a view; finds are built in the same order as fields, so the
                // constructor arguments line up.
                finds += ", " + (tag.equals("include") ? type + ".bind(" + find + ")" : find);
            }
            // inflate always passes attachToRoot=false and adds the view itself when attach is
            // true, which throws if parent is null because of !!; bind casts the given view to the
            // root's type.
            Files.writeString(new File(args[1], cls + ".kt").toPath(), "package com.app.flowlauncher.databinding\n\n"
                + "import android.view.LayoutInflater\nimport android.view.View\nimport android.view.ViewGroup\nimport com.app.flowlauncher.R\n\n"
                + "class " + cls + "(val root: " + rootType + fields + ") {\n    companion object {\n"
                + "        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false): " + cls + " {\n"
                + "            val view = inflater.inflate(R.layout." + layout + ", parent, false)\n"
                + "            if (attach) parent!!.addView(view)\n            return bind(view)\n        }\n\n"
                + "        fun bind(view: View) = " + cls + "(view as " + rootType + finds + ")\n    }\n}\n");
        }
    }
}
