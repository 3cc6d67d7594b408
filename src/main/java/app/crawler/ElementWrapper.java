/*
 * Wraps a jsoup Element together with an optional operator that decides how the element is
 * rendered. toString delegates to render, so printing the wrapper gives the rendered form.
 */
package app.crawler;

import org.jsoup.nodes.Element;

public class ElementWrapper  implements Renderable {
  private Element element;

  private ElementOperator elementOperator;

  public ElementWrapper(Element element, ElementOperator elementOperator) {
    this.element = element;
    this.elementOperator = elementOperator;
  }

  @Override
  public String render() {
    return renderWith(elementOperator);
  }

  /**
   * A null operator falls back to the element's own toString output, which is its HTML.
   */
  protected String renderWith(ElementOperator eo) {
    return (eo == null) ? element.toString() : eo.renderElement(element);
  }

  @Override
  public String toString() {
    return this.render();
  }

  @Override
  public Element getElement() {
    return element;
  }

}
