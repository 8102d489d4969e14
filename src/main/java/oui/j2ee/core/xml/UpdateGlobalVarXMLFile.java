package oui.j2ee.core.xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateGlobalVarXMLFile {
	
	
	

	// argv[0] is the xml file; every VAR element whose NAME matches one of the
	// remaining arguments gets ADVISE="T"
	public static void main(String argv[]) throws ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerException {

	  // argv[0] must be present; the same file is read and then rewritten in place.
	  String XmlFile = argv[0];
	  // For example, vars.xml gives vars.xml.bak. An existing backup of that name is overwritten.
	  String XmlFileBackup = XmlFile + ".bak";
	  System.out.println(XmlFileBackup );
	  File fXmlFile=new File(XmlFile);
	  File backupXmlFile=new File(XmlFileBackup);
	  
	  System.out.println("taking a backup of the file before updating...");
	  
	  // The backup is copied byte by byte before parsing, so the original file survives the
	  // rewrite at the end unchanged, whatever its encoding.
	  InputStream in = new BufferedInputStream(new FileInputStream(fXmlFile));
      OutputStream out = new BufferedOutputStream(new FileOutputStream(backupXmlFile));
      int c;

      while ((c = in.read()) != -1)
        out.write(c);

      in.close();
      out.close();
	 
	  System.out.println("Reading and updating the xml file" + fXmlFile );

	//Get the DocumentBuilderFactory
	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	// External general and parameter entities are not expanded, so parsing reads no content from
	// outside this file.
	docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	//Using factory get an instance of document builder
	DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

	//parse using builder to get DOM representation of the XML file
	Document doc = docBuilder.parse(fXmlFile);

	doc.getDocumentElement().normalize();
	
	NodeList varList = doc.getElementsByTagName("VAR");
	int totalVars = varList.getLength();
	// This count is of VAR elements, not attributes.
	System.out.println("Total no of attributes : " + totalVars);
	
	for(int s=0; s<varList.getLength() ; s++){


		Node varNode = varList.item(s);
      if(varNode.getNodeType() == Node.ELEMENT_NODE){

		 
		Element varElement = (Element)varNode;
		
		String attrValue = varElement.getAttribute("NAME");
                // Starts at 1 because argv[0] is the file name. Matching is exact and
                // case-sensitive, and an existing ADVISE value is replaced.
                for(int i=1;i<argv.length;i++){
                    if (attrValue.equals(argv[i])){
                        varElement.setAttribute("ADVISE", "T");
			System.out.println(attrValue);
                    }
                }

      }//end of if clause


    }
	
	TransformerFactory transformerFactory = TransformerFactory.newInstance();
	Transformer transformer = transformerFactory.newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    DOMSource source = new DOMSource(doc);
	// The updated document overwrites the original file, leaving the .bak copy as the only earlier
	// version.
	FileOutputStream xmlOut = new FileOutputStream(fXmlFile);
	try {
		transformer.transform(source, new StreamResult(xmlOut));
	} finally {
		xmlOut.close();
	}


  }
}
