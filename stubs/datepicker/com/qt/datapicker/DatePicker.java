/*
 * STAND-IN for the outside date picker library com.qt.datapicker, which no package registry
 * serves. Written from MainFrame's calls alone: a small dialog with a date spinner and OK/Cancel.
 * OK tells the observers the picked date as a Calendar.
 */
package com.qt.datapicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("deprecation")
public class DatePicker extends Observable
{
    private final Locale locale;
    private Date selectedDate = new Date();

    public DatePicker(Observer observer, Locale locale)
    {
        this.locale = locale;
        addObserver(observer);
    }

    public void setSelectedDate(Date date)
    {
        selectedDate = date;
    }

    public String formatDate(Calendar calendar)
    {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(calendar.getTime());
    }

    /**
     * Shows the picker as a modal dialog beside the component.
     */
    public void start(Component component)
    {
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(component), "Select Date",
                JDialog.ModalityType.APPLICATION_MODAL);
        final JSpinner spinner = new JSpinner(new SpinnerDateModel(selectedDate, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd MMM yyyy"));

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            dialog.dispose();
            Calendar picked = Calendar.getInstance();
            picked.setTime((Date) spinner.getValue());
            setChanged();
            notifyObservers(picked);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(spinner, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(component);
        dialog.setVisible(true);
    }
}
