package com.bririren.epbqrpay.cathyBank;

import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CathybankView {

    private static final String MSG_ID = "msgId";
    private static final String MSG = "msg";
    private static final String MODE = "mode";

    /**
     * Host ids the cashier can choose, the first one chosen when the dialog opens.
     */
    private static final String[] HOST_IDS = {"01", "02"};

    /**
     * Shows a modal dialog with the amount and, when installmentNo is above 0, the number of
     * installments. OK returns msgId OK and the chosen host id under "mode". Cancel or closing the
     * window returns msgId FAIL with a message.
     */
    public static Map<String, Object> showDialog(int installmentNo, BigDecimal amount) {
        final Map<String, Object> returnMap = new HashMap<>();
        returnMap.put(MSG_ID, CathybankApi.FAIL);
        returnMap.put(MSG, "Cancelled by user");

        final JDialog dialog = new JDialog((JDialog) null, "Cathay Bank", true);
        final JComboBox<String> hostComboBox = new JComboBox<>(HOST_IDS);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            returnMap.put(MSG_ID, CathybankApi.OK);
            returnMap.put(MSG, "");
            returnMap.put(MODE, hostComboBox.getSelectedItem());
            dialog.dispose();
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dialog.dispose());

        JPanel panel = new JPanel(new GridLayout(0, 2, 8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Amount:"));
        panel.add(new JLabel(amount.toPlainString()));
        if (installmentNo > 0) {
            panel.add(new JLabel("Installments:"));
            panel.add(new JLabel(String.valueOf(installmentNo)));
        }
        panel.add(new JLabel("Host:"));
        panel.add(hostComboBox);
        panel.add(okButton);
        panel.add(cancelButton);

        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        return returnMap;
    }
}
