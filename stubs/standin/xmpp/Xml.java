package standin.xmpp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** One XML element of a stanza, read whole from the stream, or built to be sent. */
final class Xml {
    final String name;
    String namespace;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
    final List<Xml> children = new ArrayList<Xml>();
    final StringBuilder text = new StringBuilder();

    Xml(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /** Reads the element the parser stands on (a start tag) up to its end tag. */
    static Xml read(XmlPullParser parser) throws XmlPullParserException, IOException {
        Xml element = new Xml(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.children.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                element.text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                return element;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("stream ended inside " + element.name);
            }
        }
    }

    String attr(String key) {
        return attrs.get(key);
    }

    Xml attr(String key, Object value) {
        if (value != null) {
            attrs.put(key, String.valueOf(value));
        }
        return this;
    }

    Xml child(String childName) {
        for (Xml c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    /** The first child in this namespace, any name. */
    Xml childIn(String ns) {
        for (Xml c : children) {
            if (ns.equals(c.namespace)) {
                return c;
            }
        }
        return null;
    }

    Xml add(Xml c) {
        children.add(c);
        return this;
    }

    Xml add(String childName, Object value) {
        Xml c = new Xml(childName, null);
        c.text.append(value);
        children.add(c);
        return this;
    }

    String childText(String childName) {
        Xml c = child(childName);
        return c == null ? null : c.text.toString().trim();
    }

    String toXml() {
        StringBuilder out = new StringBuilder();
        write(out, null);
        return out.toString();
    }

    private void write(StringBuilder out, String parentNs) {
        out.append('<').append(name);
        if (namespace != null && !namespace.isEmpty() && !namespace.equals(parentNs)) {
            out.append(" xmlns=\"").append(escape(namespace)).append('"');
        }
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            out.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (children.isEmpty() && text.length() == 0) {
            out.append("/>");
            return;
        }
        out.append('>').append(escape(text.toString()));
        String ns = namespace != null && !namespace.isEmpty() ? namespace : parentNs;
        for (Xml c : children) {
            c.write(out, ns);
        }
        out.append("</").append(name).append('>');
    }

    static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }
}
