/*
 * Modal dialog that asks for one barcode kind when a new barcode object is created. The caller
 * shows it and is blocked until OK or Cancel hides it. The caller then reads cancelled and result;
 * only OK clears cancelled and stores the combo's text, for example "QRCode".
 */
package com.peltanor.legacy.xreportdes;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class BarcodeSelector extends JDialog {
    JLabel label1 = new JLabel();
    JComboBox barcodeCombo = new JComboBox();
    JButton button1 = new JButton();
    JButton button2 = new JButton();
    /**
     * Starts true, so closing the window without pressing a button counts as a cancel.
     */
    boolean cancelled=true;
    /**
     * Holds the chosen item text only after OK; Cancel leaves the previous value, initially "".
     */
    String result="";
    
    public BarcodeSelector(JFrame f) {
        super(f);
        setModal(true);
        setBounds(100,100,330,135);
        
        try  {
            jbInit();
            label1.setText("Select barcode: ");

            
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        label1.setText("Select barcode: ");
        label1.setBounds(new Rectangle(5, 14, 312, 17));
        setTitle("New barcode object");
        // With no layout manager, every component is placed by the absolute bounds set here,
        // inside the 330x135 size set by the constructor.
        setLayout(null);
        barcodeCombo.addItem("Barcode1D");
        barcodeCombo.addItem("Datamatrix");
        barcodeCombo.addItem("PDF417");
        barcodeCombo.addItem("Aztec");
        barcodeCombo.addItem("QRCode");
        barcodeCombo.addItem("Maxicode");
        barcodeCombo.setBounds(new Rectangle(5, 33, 311, 21));
        button1.setLabel("OK");
        button1.setBounds(new Rectangle(70, 60, 75, 27));
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BarcodeSelector.this.button1_actionPerformed(e);
            }
        });
        button2.setLabel("Cancel");
        button2.setBounds(new Rectangle(161, 60, 75, 27));
        button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BarcodeSelector.this.button2_actionPerformed(e);
            }
        });
        add(label1, null);
        add(barcodeCombo, null);
        add(button2, null);
        add(button1, null);
    }
    /**
     * OK handler: sets the state first, then hides the dialog, which releases the waiting caller.
     */
    void button1_actionPerformed(ActionEvent e) {
        cancelled=false;
        result=(String)barcodeCombo.getSelectedItem();
        setVisible(false);
    }
    void button2_actionPerformed(ActionEvent e) {
        cancelled=true;
        setVisible(false);
    }
}
