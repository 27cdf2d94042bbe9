package com.brabedex.common;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a model from XML whose names are the model's field names: a String field from the
 * attribute of that name, an object field from the child element of that name, and a Vector field
 * from every child element of that name, in order.
 */
public final class XmlModelReader {

	public static <T> T read(File file, Class<T> type) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return bind(factory.newDocumentBuilder().parse(file).getDocumentElement(), type);
	}

	private static <T> T bind(Element element, Class<T> type) throws Exception {
		T model = type.getDeclaredConstructor().newInstance();
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String name = field.getName();
			if (field.getType() == String.class) {
				if (element.hasAttribute(name)) {
					field.set(model, element.getAttribute(name));
				}
			} else if (field.getType() == Vector.class) {
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				Vector<Object> items = new Vector<Object>();
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && name.equals(child.getNodeName())) {
						items.add(bind((Element) child, itemType));
					}
				}
				field.set(model, items);
			} else {
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && name.equals(child.getNodeName())) {
						field.set(model, bind((Element) child, field.getType()));
						break;
					}
				}
			}
		}
		return model;
	}
}
