/*
 * Visit exception whose message quotes the lexer's text around the point of failure.
 */
package app.crawler;

public class SyntaxErrorException extends VisitException {
   public SyntaxErrorException(Lexer lexer) {
      super("syntax error near \"" + lexer.getTextAround() + "\"", lexer);
   }
}
