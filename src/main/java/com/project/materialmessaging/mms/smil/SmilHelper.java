/*
 * Builds a SMIL presentation for an MMS body as a DOM tree, with no state kept between calls.
 * createSmilDocument lays out a head with a full-size root layout and two stacked regions, then
 * adds one timed slide with one media element per body part. Each element's tag and region follow
 * the part's content type, and its src comes from source(). The small helpers region and append
 * build every node, so each element is created by the same document it is attached to.
 */
package com.project.materialmessaging.mms.smil;

import com.project.materialmessaging.mms.ContentType;
import com.project.materialmessaging.mms.pdu.PduBody;
import com.project.materialmessaging.mms.pdu.PduPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Builds the SMIL presentation of a message body: one slide that shows the picture or video in
 * an upper region and the text below it, and plays any audio.
 */
public final class SmilHelper {
    private static final String IMAGE_REGION = "Image";
    private static final String TEXT_REGION = "Text";

    private SmilHelper() {
    }

    /**
     * Each part is referred to by its content location, else its name, else its content id; a
     * SMIL part already in the body is left out.
     */
    public static Document createSmilDocument(PduBody body) {
        Document document;
        try {
            // The default factory configuration is not expected to fail, so the checked exception
            // is rethrown unchecked and callers need no handler.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

        Element smil = append(document, document, "smil");
        Element layout = append(document, append(document, smil, "head"), "layout");
        Element rootLayout = append(document, layout, "root-layout");
        rootLayout.setAttribute("width", "100%");
        rootLayout.setAttribute("height", "100%");
        // The image region spans 0 to 70% of the height and the text region 70% to 100%, so the
        // two fill the root layout with no overlap; "meet" scales media to fit, "scroll" lets long
        // text scroll.
        region(document, layout, IMAGE_REGION, "0", "70%", "meet");
        region(document, layout, TEXT_REGION, "70%", "30%", "scroll");

        Element slide = append(document, append(document, smil, "body"), "par");
        // The single slide lasts 5000 ms, and every part plays inside it at once.
        slide.setAttribute("dur", "5000ms");
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String contentType = new String(part.getContentType());
            // A SMIL part already in the body is skipped, so the new document never lists a
            // presentation as one of its own media items.
            if (contentType.equals("application/smil")) {
                continue;
            }
            Element media;
            if (ContentType.isTextType(contentType)) {
                media = append(document, slide, "text");
                media.setAttribute("region", TEXT_REGION);
            } else if (ContentType.isImageType(contentType)) {
                media = append(document, slide, "img");
                media.setAttribute("region", IMAGE_REGION);
            } else if (ContentType.isVideoType(contentType)) {
                media = append(document, slide, "video");
                media.setAttribute("region", IMAGE_REGION);
            } else if (ContentType.isAudioType(contentType)) {
                // Audio gets no region attribute because it takes no screen area.
                media = append(document, slide, "audio");
            } else {
                // Any other content type becomes a generic ref with no region.
                media = append(document, slide, "ref");
            }
            media.setAttribute("src", source(part));
        }
        return document;
    }

    private static String source(PduPart part) {
        if (part.getContentLocation() != null) {
            return new String(part.getContentLocation());
        }
        if (part.getName() != null) {
            return new String(part.getName());
        }
        // A part whose content id is "part1" gets src "cid:part1"; a part with no location, name
        // or id gets an empty src.
        return part.getContentId() != null ? "cid:" + new String(part.getContentId()) : "";
    }

    private static void region(Document document, Element layout, String id, String top, String height, String fit) {
        Element region = append(document, layout, "region");
        region.setAttribute("id", id);
        region.setAttribute("left", "0");
        region.setAttribute("top", top);
        region.setAttribute("width", "100%");
        region.setAttribute("height", height);
        region.setAttribute("fit", fit);
    }

    /**
     * Returns the new child so that calls can be nested, as in the head/layout line above.
     */
    private static Element append(Document document, Node parent, String name) {
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }
}
