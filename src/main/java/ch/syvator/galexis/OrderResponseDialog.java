package ch.syvator.galexis;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows Galexis' reply as a table: row 0 holds the headers, every cell is shown whole over as many
 * lines as it has, and column i is at least sizes[i] characters wide.
 */
public class OrderResponseDialog extends Dialog {
  
  private final String[][] rows;
  private final int[] sizes;
  
  public OrderResponseDialog(Shell parentShell, String[][] rows, int[] sizes){
    super(parentShell);
    this.rows = rows;
    this.sizes = sizes;
  }
  
  @Override
  protected void configureShell(Shell shell){
    super.configureShell(shell);
    shell.setText(Messages.getString("Galexis.Response.OK.Title")); //$NON-NLS-1$
  }
  
  @Override
  protected Control createDialogArea(Composite parent){
    Composite area = (Composite) super.createDialogArea(parent);
    // One grid column per header cell, so a row with more cells than row 0 wraps into the next
    // grid row.
    area.setLayout(new GridLayout(rows[0].length, false));
    for(String[] row : rows){
      for(int i = 0; i < row.length; i++){
        Label cell = new Label(area, SWT.BORDER);
        cell.setText(row[i]);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        // sizes needs an entry for every column of the widest row, else this throws
        // ArrayIndexOutOfBoundsException.
        data.minimumWidth = convertWidthInCharsToPixels(sizes[i]);
        cell.setLayoutData(data);
      }
    }
    return area;
  }
}
