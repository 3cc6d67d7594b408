/*
 * Expression node holding an integer token id, printed as "id:" plus the id and dispatched to a
 * visitor's visitIdToken.
 */
package app.crawler;

public class IdToken extends Expression {

   protected int tokenId;

   public IdToken(int token) {
      this.tokenId = token;
   }

   public int getId() {
      return this.tokenId;
   }

   @Override
   public String toString() {
      return "id:" + this.tokenId;
   }

   @Override
   public void accept(ElementVisitor v) throws VisitException {
      v.visitIdToken(this);
   }
}
