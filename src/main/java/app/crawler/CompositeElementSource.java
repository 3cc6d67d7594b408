/*
 * Presents several ElementListApi sources as one, consulting them in list order and either taking
 * the first answer or concatenating every answer.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.select.Elements;

public class CompositeElementSource implements ElementListApi {

	private List<ElementListApi> elements;

	/**
	 * The list is kept by reference, so later changes to it show up in every query.
	 */
	public CompositeElementSource(List<ElementListApi> elementsList) {
		elements = elementsList;
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the varargs array.
	 */
	public CompositeElementSource(ElementListApi... elementsList) {
		elements = Arrays.asList(elementsList);
	}

	@Override
	public String firstValue() {
		for (ElementListApi xElements : elements) {
			String result = xElements.firstValue();
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	public List<String> allValues() {
		List<String> results = new ArrayList<String>();
		for (ElementListApi xElements : elements) {
			results.addAll(xElements.allValues());
		}
		return results;
	}

	@Override
	public Elements allElements() {
		Elements elements = new Elements();
		for (ElementListApi xElements : this.elements) {
			elements.addAll(xElements.allElements());
		}
		return elements;
	}

}
