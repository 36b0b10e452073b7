// Stands in for the Torn library: reads a preferences definition,
// <preferences><preference name="..." default="..."/>...</preferences>.
package torn.prefs;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torn.util.FileFormatException;

/**
 * Parses a preferences XML stream, closing it in every case, and keeps each named preference's
 * default; any other element fails unless lenient is set.
 */
public class PreferencesExchanger {

    private static final PreferencesExchanger globalInstance = new PreferencesExchanger();

    private boolean lenient;

    public static PreferencesExchanger getGlobalInstance() {
        return globalInstance;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public Preferences.MetaData loadPreferencesMetaData(InputStream in) throws IOException, FileFormatException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new FileFormatException(ex.getMessage());
        } finally {
            in.close();
        }
        Preferences.MetaData metaData = new Preferences.MetaData();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                if (element.getTagName().equals("preference") && element.hasAttribute("name")) {
                    metaData.defaults.put(element.getAttribute("name"), element.getAttribute("default"));
                } else if (!lenient) {
                    throw new FileFormatException("Unknown element: " + element.getTagName());
                }
            }
        }
        return metaData;
    }
}
