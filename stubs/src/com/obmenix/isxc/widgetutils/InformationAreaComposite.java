/* Stand-in for the product's widget library: the message panel shown in place of a viewer. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A main message, a smaller sub-message and an inner area for the caller's own controls, inside an
 * outer part that can be hidden.
 */
public class InformationAreaComposite extends Composite
{
   private final Composite outer;
   private final Label message;
   private final Label subMessage;
   private final Composite inner;

   public InformationAreaComposite(final Composite parent, final int style)
   {
      super(parent, style);
      setLayout(new GridLayout(1, false));
      setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      outer = new Composite(this, SWT.NONE);
      outer.setLayout(new GridLayout(1, false));
      outer.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
      message = new Label(outer, SWT.WRAP | SWT.CENTER);
      message.setFont(JFaceResources.getBannerFont());
      message.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
      subMessage = new Label(outer, SWT.WRAP | SWT.CENTER);
      subMessage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
      inner = new Composite(outer, SWT.NONE);
      inner.setLayout(new GridLayout(1, false));
      inner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      showInnerComposite(false);
   }

   public void setMessage(final String text)
   {
      message.setText(text == null ? "" : text);
      layout(true, true);
   }

   public void setSubMessage(final String text)
   {
      subMessage.setText(text == null ? "" : text);
      layout(true, true);
   }

   public Composite getInnerComposite()
   {
      return inner;
   }

   public void showInnerComposite(final boolean show)
   {
      show(inner, show);
   }

   public void showOuterComposite(final boolean show)
   {
      show(outer, show);
   }

   private void show(final Composite part, final boolean show)
   {
      part.setVisible(show);
      ((GridData) part.getLayoutData()).exclude = !show;
      layout(true, true);
   }
}
