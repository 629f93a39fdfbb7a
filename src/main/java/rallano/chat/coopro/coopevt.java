/*
 * An EventObject whose source is the coopro app, carrying a public five-slot values array and a
 * count.
 */
package rallano.chat.coopro;

import java.util.EventObject;

 public class coopevt extends EventObject {
			public String values[] = new String[5];
public int count;
coopro  app;


	public coopevt(coopro app) {
                                          super(app);
                                         this.app=app;
				 }

	}
