/*
 * Phone stand-in's XML part, not part of the app. Android's default SAX parser reports namespaces
 * (elements come with their local name); the JVM's does not. The template and poster packages are
 * read by local name, so the phone (Phone) and the tests install this factory: the JVM's own, with
 * namespaces on as on a device.
 */
package com.soltevio.device;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class AndroidSaxParserFactory extends SAXParserFactory {

    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

    /** Makes SAXParserFactory.newInstance() hand out this factory. */
    public static void install() {
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    public static void uninstall() {
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Namespaces are on for every parser even after setNamespaceAware(false), which the JDK's
        // factory honours; setValidating and setXIncludeAware on this factory never reach the
        // inner one.
        jvm.setNamespaceAware(true);
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
