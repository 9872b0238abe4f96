/*
 * Checks the SMIL document SmilHelper builds from a PduBody of six parts. The result must have two
 * regions, Image then Text, and a single par holding one media element for each part except the
 * SMIL part itself, in body order. Each element's tag follows the part's content type, and its src
 * comes from the content location, else the name, else "cid:" plus the content id. Only the image,
 * text and video elements get a region.
 */
package com.project.materialmessaging.mms.smil;

import static org.junit.Assert.assertEquals;

import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduPart;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The SMIL presentation written for an outgoing MMS: one slide placing each part by its kind
 * and naming it the way the part can be found.
 */
public class SmilHelperTest {

    /**
     * Any of location, name and id may be null, leaving that field unset so the helper has to fall
     * back to the next source.
     */
    private static PduPart part(String type, String location, String name, String id) {
        PduPart part = new PduPart();
        part.setContentType(type.getBytes());
        part.setContentLocation(location == null ? null : location.getBytes());
        part.setName(name == null ? null : name.getBytes());
        part.setContentId(id == null ? null : id.getBytes());
        return part;
    }

    @Test
    public void eachPartIsPlacedByItsKindAndReferredToByLocationNameOrId() {
        PduBody body = new PduBody();
        body.addPart(part("application/smil", "smil.xml", null, "smil"));
        body.addPart(part("image/jpeg", "image_0.jpg", "photo.jpg", "image_0"));
        body.addPart(part("text/plain", null, "text_0.txt", "text_0"));
        body.addPart(part("video/mp4", null, null, "video_0"));
        body.addPart(part("audio/amr", "clip.amr", null, null));
        // A contact card is text/ but not text to show: a plain reference.
        body.addPart(part("text/x-vCard", "card.vcf", null, null));

        Document smil = SmilHelper.createSmilDocument(body);
        Element root = smil.getDocumentElement();
        assertEquals("smil", root.getTagName());
        NodeList regions = root.getElementsByTagName("region");
        assertEquals(2, regions.getLength());
        assertEquals("Image", ((Element) regions.item(0)).getAttribute("id"));
        assertEquals("Text", ((Element) regions.item(1)).getAttribute("id"));

        NodeList slides = root.getElementsByTagName("par");
        assertEquals(1, slides.getLength());
        NodeList media = slides.item(0).getChildNodes();
        String[] tags = {"img", "text", "video", "audio", "ref"};
        // The image has both location and name and uses the location; the text has only a name;
        // the video only an id, hence the cid: form.
        String[] sources = {"image_0.jpg", "text_0.txt", "cid:video_0", "clip.amr", "card.vcf"};
        // Video shares the Image region; audio and the vCard reference carry no region attribute,
        // which getAttribute returns as an empty string.
        String[] regionsOf = {"Image", "Text", "Image", "", ""};
        assertEquals(tags.length, media.getLength());
        for (int i = 0; i < tags.length; i++) {
            Element element = (Element) media.item(i);
            assertEquals(tags[i], element.getTagName());
            assertEquals(sources[i], element.getAttribute("src"));
            assertEquals(regionsOf[i], element.getAttribute("region"));
        }
    }
}
