/*
 * Adds an optional affine transform to a page object, read from the space-separated
 * "affineTransform" property. When saving, an absent or identity transform drops that property so
 * it is not written.
 */
package com.gallarel.model;

import java.awt.geom.AffineTransform;
import java.util.StringTokenizer;

import org.jdom.Element;

public abstract class TransformablePageObject extends PageObject {
    private AffineTransform transform;

    public TransformablePageObject(StoryItem storyitem) {
        super(storyitem);
        // The transform is created and parsed only when the property is already present during
        // construction.
        if (properties.get("affineTransform") != null) {
            transform = new AffineTransform();
            parseTransform();
        }
    }

    /**
     * Reads the tokens in setTransform order: m00, m10, m01, m11, m02, m12. An empty or missing
     * property leaves the current transform unchanged.
     */
    private AffineTransform parseTransform() {
        String s = (String)properties.get("affineTransform");
        if (s == null ||
            s.length() == 0)
            return transform;
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        double values[] = new double[6];
        int i;
        for (i = 0; stringtokenizer.hasMoreTokens();
             ++i)
            values[i] =
                Double.parseDouble(stringtokenizer.nextToken());

        transform.setTransform(values[0], values[1], values[2], values[3],
                               values[4], values[5]);
        return transform;
    }

    @Override
    public final Element toXml(String type) {
        // An identity or missing transform carries no information, so the property is removed
        // before the base class writes the map.
        if (transform == null ||
            transform.isIdentity())
            properties.remove("affineTransform");
        return super.toXml(type);
    }
}
