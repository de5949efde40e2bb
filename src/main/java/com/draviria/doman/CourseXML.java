/*
 * Loads a course description from an XML file into public fields, with all the work done in the
 * constructor. The constructor scans the root's direct child elements. A content element sets the
 * playback fields and appends one Card per nested card element. A test element sets the prize
 * fields and appends one TestItem per nested item, whose option elements fill its two cards.
 * setCard is the shared step that copies type, number, colour, font and text from an element into
 * a Card.
 */
package com.draviria.doman;

import android.graphics.Bitmap;
import android.graphics.Color;

import g.Parse;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CourseXML {
	public static final String xmlFile="course.xml";
	
	/**
	 * One displayed card. After setCard, color is always an opaque ARGB int, and font is reset to
	 * 6 whenever the parsed value is below 1.
	 */
	public static class Card{
		public int type=0;   //0 点  1 标  2字  3图片
		int number=0;
		int font=6;
		String text="";
		int color=Color.BLACK;
		
		Bitmap bmp=null;
	}
	
	/**
	 * One test question: answer comes from the item's answer attribute, and item1 and item2 hold
	 * the two options shown for it.
	 */
	public static class TestItem{
		int answer=1;
		String voice="";
		
		Card item1=new Card();
		Card item2=new Card();
	}
	
	static final String contNode="content";
	static final String testNode="test";
	/**
	 * Labels in the same order as the type codes noted on Card.type.
	 */
	static final String[] cardType={"圆点","图标","文字","图片"};
	
	public int contentRepeat=0;
	public String contentVideo="";
	public String contentVoice="";
	/**
	 * Milliseconds, converted from the seconds given in the time attribute.
	 */
	public long contentTime=0;
	public ArrayList<Card> contentCards=new ArrayList<Card>();
	
	public String testPic="";
	public String testVoice="";
	public int testNumber=0;
	public ArrayList<TestItem> testCards=new ArrayList<TestItem>();
	
	public CourseXML(String fileName) throws Exception {
        // Turning off external general and parameter entities stops the parser from loading
        // content referenced outside the document. If the factory rejects either feature, the
        // error is only logged and parsing goes on with its defaults.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();   
        //禁止加载外部实体
        try{
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }catch(ParserConfigurationException e){
        	e.printStackTrace();
        }
        
        File fi=new File(fileName);
        
      //使用XML解析器建立DocumentBuilder类      
        DocumentBuilder builder=factory.newDocumentBuilder();  
      //使用DocumentBuilder将XML文件进行解析，然后返回Document对象
        Document dom = builder.parse(fi);
        Element root = dom.getDocumentElement(); // 得到根元素
        
        // Only direct children of the root are examined, and text and comment nodes between them
        // are skipped. A second content or test element overwrites the scalar fields and appends
        // further cards.
        for(Node child=root.getFirstChild();child!=null;child=child.getNextSibling()){
        	if(child.getNodeType()!=Node.ELEMENT_NODE) continue;
        	Element element = (Element) child; // 得到孩子元素，比如content和test

        	if(child.getNodeName().equals(contNode)){
        		contentRepeat=Parse.parseInt(element.getAttribute("repeat"));
        		contentVideo=element.getAttribute("video");
        		contentVoice=element.getAttribute("voice");
        		// The time attribute may carry fractions of a second: 2.5 becomes 2500, and the
        		// cast drops any sub-millisecond remainder.
        		contentTime=(long)(1000*Parse.parseDouble(element.getAttribute("time")));
        		
                // getElementsByTagName matches card elements at any depth below this element, in
                // document order.
                NodeList cards = element.getElementsByTagName("card");
                Element ele;
                for(int i=0;i<cards.getLength();i++){
                	if(cards.item(i).getNodeType()!=Node.ELEMENT_NODE) continue;
                	ele = (Element) cards.item(i);
                	Card card=new Card();
                	setCard(card,ele);
                	contentCards.add(card);
                }
        	}else if(child.getNodeName().equals(testNode)){
        		testPic=element.getAttribute("prize_pic");
        		testVoice=element.getAttribute("prize_voice");
        		testNumber=Parse.parseInt(element.getAttribute("right_number"));
        		
                NodeList itemLi = element.getElementsByTagName("item");
                Element ele;
                for(int i=0;i<itemLi.getLength();i++){
                	if(itemLi.item(i).getNodeType()!=Node.ELEMENT_NODE) continue;
                	ele = (Element) itemLi.item(i);
                	TestItem ti=new TestItem();
                	ti.answer=Parse.parseInt(ele.getAttribute("answer"));
                	ti.voice=ele.getAttribute("test_voice");
                    
                    NodeList options = ele.getElementsByTagName("option");
                    Element ele2;
                    for(int j=0;j<options.getLength();j++){
                    	if(options.item(j).getNodeType()!=Node.ELEMENT_NODE) continue;
                    	ele2 = (Element) options.item(j);
                    	// Index 0 fills item1 and every later index fills item2, so with three
                    	// options the third overwrites what the second set.
                    	if(j==0){
                        	setCard(ti.item1,ele2);
                    	}else{
                        	setCard(ti.item2,ele2);
                    	}
                    }
                	
                	testCards.add(ti);
                }
        	}
        }
    }

	/**
	 * Unlike colour and font, a failure while parsing type or number is not caught here and leaves
	 * the constructor.
	 */
	void setCard(Card card,Element ele){
		card.type=Parse.parseInt(ele.getAttribute("type"));
		card.number=Parse.parseInt(ele.getAttribute("number"));
		
		//对调红、蓝分量，再补上不透明的alpha
		try{
			card.color=Parse.parseInt(ele.getAttribute("color"));
			// Swaps the low and high colour bytes while keeping the middle one. For example,
			// 0x123456 gives red 0x560000 and blue 0x12, keeps 0x3400, and ends as 0x563412; the
			// alpha step below then makes it 0xff563412.
			int red=(card.color&0x000000ff)<<16;
			int blue=(card.color&0x00ff0000)>>>16;
			card.color&=0xff00;
			card.color|=red;
			card.color|=blue;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Applied outside the try, so even when parsing fails the colour that remains is forced
		// opaque.
		card.color|=0xff000000;
		
		try{
			card.font=Parse.parseInt(ele.getAttribute("font"));
		}catch(Exception e){
			e.printStackTrace();
		}
		if(card.font<1) card.font=6;
		
		// getTextContent joins all descendant text, so any markup nested inside the element
		// contributes its text too.
		card.text=ele.getTextContent();
	}
}
