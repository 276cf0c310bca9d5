/*
 * Reads settings.xml from the app assets with a SAX parser and copies each element's text into
 * EditorState under the element's local name. The root element named settings is skipped.
 * loadSettings drives the parse, and the callbacks build each value: startElement clears the
 * buffer, characters appends to it and endElement stores it. For example, <quality>80</quality>
 * leads to putValue("quality", "80"). Because every start clears the buffer, a parent element's
 * stored text is only what follows its last child.
 */
package com.zallalin.aplication.template.settings;

import android.content.Context;

import com.zallalin.aplication.template.utils.EditorState;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SettingsLoader extends DefaultHandler{

    Context context;
    StringBuffer textBuffer = null;
    boolean started = false;
    boolean finished = false;

    public SettingsLoader(Context context) {
        super();
        this.context = context;
    }


    @Override
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes attributes) {

        // A fresh buffer per element keeps one element's text out of the next element's value.
        this.textBuffer = new StringBuffer();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    {
        // The root's text is not stored; every other element is, including empty ones, which store
        // an empty string.
        if ( !localName.equals("settings") )
        {
            EditorState.getInstance().putValue(localName,textBuffer.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        this.textBuffer.append(ch, start, length);
    }

    public void loadSettings() throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        // Wraps the parser's older SAX Parser interface so it can be driven through XMLReader with
        // this content handler.
        XMLReader reader = new ParserAdapter(sp.getParser());
        reader.setContentHandler(this);
        // The asset stream is closed when parsing ends, whether or not it throws.
        try (InputStream stream = this.context.getResources().getAssets().open("settings.xml")) {
            InputSource is = new InputSource(stream);
            // The bytes are decoded as UTF-8.
            is.setEncoding("UTF-8");
            reader.parse(is);
        }
    }


}
