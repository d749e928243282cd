/*
 * Builds a dialog from a title and any number of text lines. Each line becomes a label, stacked
 * vertically with a 6-pixel gap after it inside a 12-pixel empty border, above a Close button.
 * Subclasses pass their lines to the constructor and may later replace one with setLine.
 */
package au.com.ralmefen.riskyoursuper;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The program's plain dialogs: a title, lines of text and a Close button that hides the dialog,
 * so MainFrame can show it again.
 */
class TextDialog extends JDialog
{
    /**
     * One label per text argument, kept so that setLine can reach a line by its index.
     */
    private final JLabel[] lines;

    TextDialog(Frame parent, boolean modal, String title, String... text)
    {
        super(parent, title, modal);

        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        lines = new JLabel[text.length];
        for (int i = 0; i < text.length; i++)
        {
            lines[i] = new JLabel(text[i]);
            textPanel.add(lines[i]);
            textPanel.add(Box.createVerticalStrut(6));
        }

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);

        getContentPane().add(textPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the dialog presses Close.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * i must be below the number of lines given to the constructor, or the array access throws.
     * pack resizes the dialog to fit the new text.
     */
    void setLine(int i, String text)
    {
        lines[i].setText(text);
        pack();
    }
}
