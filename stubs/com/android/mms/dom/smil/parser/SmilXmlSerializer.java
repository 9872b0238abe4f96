// Stand-in for the AOSP Mms SMIL serializer (com.android.mms.dom.smil.parser, not served by Maven Central): writes a DOM document as XML.
package com.android.mms.dom.smil.parser;

import org.w3c.dom.Document;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SmilXmlSerializer {
    /**
     * Writes the SMIL document as UTF-8 XML without an XML declaration, as an MMS SMIL part
     * carries it.
     */
    public static void serialize(Document smilDoc, OutputStream out) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(smilDoc), new StreamResult(out));
        } catch (TransformerException e) {
            // Thrown here; the AOSP serializer only prints write errors.
            throw new IllegalStateException("Cannot serialize the SMIL document", e);
        }
    }
}
