// Replacement for a part of the larger product that this repository does not hold:
// only the members this project calls.
package beldetia.structurechecker.factory;

import beldetia.structurechecker.factory.CheckerFixerFactory.CheckerClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.ClassDescriptor;
import beldetia.structurechecker.factory.CheckerFixerFactory.FixerClassDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a checker and fixer configuration in the format {@link XMLReader} reads.
 */
public class XMLWriter {
    /**
     * Creates a writer.
     */
    public XMLWriter() {
        super();
    }

    /**
     * Writes the descriptors and the bundle path as UTF-8 XML. The stream is flushed, not closed.
     * @param checkers the checker descriptors
     * @param fixers the fixer descriptors
     * @param bundlePath the bundle path, or {@code null} to write none
     * @param out the stream to write to
     * @throws IllegalStateException if the configuration cannot be written
     */
    public void write(List<CheckerClassDescriptor> checkers, List<FixerClassDescriptor> fixers, String bundlePath, OutputStream out) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("checkersfixers");
            if (bundlePath != null) {
                root.setAttribute("bundle", bundlePath);
            }
            document.appendChild(root);
            for (CheckerClassDescriptor checker : checkers) {
                root.appendChild(toElement(document, "checker", checker));
            }
            for (FixerClassDescriptor fixer : fixers) {
                root.appendChild(toElement(document, "fixer", fixer));
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(new DOMSource(document), new StreamResult(out));
            out.flush();
        } catch (ParserConfigurationException | TransformerException | IOException e) {
            throw new IllegalStateException("The configuration could not be written", e);
        }
    }

    private static Element toElement(Document document, String name, ClassDescriptor descriptor) {
        Element element = document.createElement(name);
        // null values are written as empty attributes
        element.setAttribute("id", descriptor.getID() == null ? "" : descriptor.getID());
        element.setAttribute("class", descriptor.getClassName() == null ? "" : descriptor.getClassName());
        element.setAttribute("jar", descriptor.getJar() == null ? "" : descriptor.getJar());
        return element;
    }
}
