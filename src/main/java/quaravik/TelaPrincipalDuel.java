/*
 * Swing window for a two-player duel that builds menus, buttons, stat labels, health bars and two
 * character images, then forwards each user action to the AtorJogador it was given. Connecting,
 * starting a match, attacking, farming, opening the shop, quitting and disconnecting each call one
 * method on that object from an anonymous or private listener. Enabling and disabling of the menu
 * items happens only after the call returns normally, so a failed call leaves the menu as it was.
 * Exceptions from the game object are shown in a modal dialog through notificar and printed to
 * standard error.
 */
package quaravik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class TelaPrincipalDuel extends javax.swing.JFrame {

	/**
	 * Read each time a listener fires rather than captured when the listener is built, so every
	 * button and menu action goes to whatever object is held here at click time.
	 */
	protected AtorJogador ator;

	/**
	 * initComponents builds, wires and packs everything before the frame is shown. The quit button
	 * and both character labels are then hidden, and nothing in this class makes them visible
	 * again.
	 */
	public TelaPrincipalDuel(AtorJogador ator) {
		setTitle("Duelo - Farm and Slash");
		this.ator = ator;
		initComponents();
		setVisible(true);
		DesistirButton.setVisible(false);
		Perso1.setVisible(false);
		Perso2.setVisible(false);
	}
        /**
         * Restores the same placeholder texts that initComponents sets, hides both characters and
         * empties both health bars. It re-enables only the start item and leaves the quit button
         * and the connect and disconnect items unchanged.
         */
        public void limpaTela() {
            iniciarPartida.setEnabled(true);
            Status.setText("Status");
            Ataque.setText("Ataque:");
            Block.setText("Block:");
            Creditos.setText("Creditos:");
            SuaVidaText.setText("Sua vida:");
            VidaOponenteText.setText("Oponente:");
            Perso1.setVisible(false);
            Perso2.setVisible(false);
            VidaBarra1.setValue(0);
            VidaBarra2.setValue(0);
        }

	/**
	 * DEFAULT_OPTION gives a single confirm button. The dialog is modal, so the calling listener
	 * waits until it is closed, and the returned choice is ignored.
	 */
	public void notificar(String msg) {
		JOptionPane.showConfirmDialog(this, msg, "Atenção", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * The def value pre-fills the input field. The dialog has no parent window, and it returns
	 * null when the user cancels, which callers receive unchanged.
	 */
	public String solicitar(String msg, String def) {
		return JOptionPane.showInputDialog(msg, def);
	}

	/**
	 * All components are created first, so the listeners and the layout below can refer to any of
	 * them regardless of the order they are wired in.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jMenu3 = new javax.swing.JMenu();
		AtacarButton = new javax.swing.JButton();
		FarmarButton = new javax.swing.JButton();
		LojaButton = new javax.swing.JButton();
		DesistirButton = new javax.swing.JButton();

                VidaBarra1 = new javax.swing.JProgressBar();
                VidaBarra2 = new javax.swing.JProgressBar();
		Status = new javax.swing.JLabel();
		Ataque = new javax.swing.JLabel();
		Block = new javax.swing.JLabel();
		Creditos = new javax.swing.JLabel();
                SuaVidaText = new javax.swing.JLabel();
                VidaOponenteText = new javax.swing.JLabel();
                Perso1 = new javax.swing.JLabel();
                Perso2 = new javax.swing.JLabel();
		jMenuBar1 = new javax.swing.JMenuBar();
		Menu = new javax.swing.JMenu();
		iniciarPartida = new javax.swing.JMenuItem();
		DesconectarItem = new javax.swing.JMenuItem();
		ServidorItem = new javax.swing.JMenuItem();

		jMenu3.setText("jMenu3");

		// Closing the window ends the whole program directly, without going through the disconnect
		// handler.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		AtacarButton.setText("Atacar");
		AtacarButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AtacarButtonActionPerformed(evt);
			}
		});

		FarmarButton.setText("Farmar");
		FarmarButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				FarmarButtonActionPerformed(evt);
			}
		});

		LojaButton.setText("Loja");
		LojaButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				LojaButtonActionPerformed(evt);
			}
		});

		DesistirButton.setText("Desistir");

		Status.setText("Status");

		Ataque.setText("Ataque:");

		Block.setText("Block:");

		Creditos.setText("Creditos:");

		SuaVidaText.setText("Sua vida:");

		VidaOponenteText.setText("Oponente:");

		// Both gifs must be on the classpath under quaravik. If one is missing, getResource
		// returns null and the ImageIcon constructor throws, so the frame cannot be built.
		Perso1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/quaravik/person1.gif")));

		Perso2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/quaravik/person2.gif")));

		Menu.setText("Menu");

		// Has the same menu effects as the disconnect item but shows a different message. If
		// desconectar throws, the menu items keep their current state and only the error message
		// is shown.
		DesistirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				try {
					ator.desconectar();
					DesconectarItem.setEnabled(false);
					ServidorItem.setEnabled(true);
                    iniciarPartida.setEnabled(true);
					notificar("Voce desistiu da partida");
				} catch (Exception ex) {
					notificar(ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
		
		iniciarPartida.setText("Iniciar partida");
		// The item is disabled only after IniciarPartida returns, so a start that throws stays
		// clickable for another attempt. limpaTela and both disconnect handlers re-enable it.
		iniciarPartida.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
                    ator.IniciarPartida();
					iniciarPartida.setEnabled(false);
				} catch (Exception e1) {
					System.out.println("ex");
					notificar(e1.getMessage());
					e1.printStackTrace();
				}
			}
		});
		
		Menu.add(iniciarPartida);
		
		DesconectarItem.setText("Desconectar");
		DesconectarItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Like quitting with the button, this disables the disconnect item and enables
					// the connect item again.
					ator.desconectar();
					DesconectarItem.setEnabled(false);
					ServidorItem.setEnabled(true);
                    iniciarPartida.setEnabled(true);
					notificar("Voce se desconectou da partida. A conexao foi encerrada");
				} catch (Exception ex) {
					notificar(ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
		Menu.add(DesconectarItem);

		ServidorItem.setText("Conectar ao servidor");
		ServidorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The server prompt is pre-filled with localhost while the name prompt starts
					// empty. Cancelling either dialog passes null on to conectar.
					String servidor = solicitar("Insira o servidor:", "localhost");
					String nomeJogador = solicitar("Insira seu nome:", null);
					ator.conectar(nomeJogador, servidor);
                    iniciarPartida.setEnabled(true);
					DesconectarItem.setEnabled(true);
					// The connect item stays enabled after a successful connection.
					ServidorItem.setEnabled(true);
					notificar("A conexao foi estabelecida com sucesso.");
				} catch (Exception ex) {
					notificar(ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
		Menu.add(ServidorItem);

		jMenuBar1.add(Menu);

		setJMenuBar(jMenuBar1);

		// In the horizontal group, the stat labels sit on the left with the four buttons in a
		// column on the right. Above them are a row of life captions, a row with the two
		// characters and a row with the two 229-pixel health bars.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Because the button column is a non-resizable parallel group and each button has an
		// unbounded maximum width, all four buttons stretch to the widest one. The quit button's
		// minimum width is 67.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
												.addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(Status).addComponent(Ataque)
																.addComponent(Block).addComponent(Creditos))
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
														.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING,false)
																.addComponent(DesistirButton,javax.swing.GroupLayout.DEFAULT_SIZE,67,Short.MAX_VALUE)
																.addComponent(LojaButton,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																.addComponent(AtacarButton,javax.swing.GroupLayout.Alignment.LEADING,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																.addComponent(FarmarButton,javax.swing.GroupLayout.Alignment.LEADING,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)))
												.addGroup(layout.createSequentialGroup().addComponent(SuaVidaText)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
														.addComponent(VidaOponenteText).addGap(153, 153, 153)))
										.addGap(19, 19, 19))
								.addGroup(layout.createSequentialGroup().addGap(23, 23, 23)
										.addComponent(Perso1, javax.swing.GroupLayout.PREFERRED_SIZE,196,javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
										.addComponent(Perso2).addGap(108, 108, 108))
								.addGroup(layout.createSequentialGroup()
										.addComponent(VidaBarra1,
												javax.swing.GroupLayout.PREFERRED_SIZE, 229,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												239, Short.MAX_VALUE)
										.addComponent(VidaBarra2,
												javax.swing.GroupLayout.PREFERRED_SIZE, 229,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(30, 30, 30)))));
		// From top to bottom the rows are the life captions, the bars, the characters and then the
		// buttons beside the stat labels. The second character starts 78 pixels below the first,
		// which is fixed at 215 pixels high. The gap above the buttons is at least 66 pixels and
		// grows with the window.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addGap(31, 31, 31)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(SuaVidaText)
												.addComponent(VidaOponenteText))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(VidaBarra1,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(VidaBarra2,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(Perso1,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														215,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGroup(
														layout.createSequentialGroup()
																.addGap(78, 78, 78)
																.addComponent(Perso2)))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED,
										66, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(AtacarButton)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(FarmarButton)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(LojaButton)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(DesistirButton))
												.addGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(Status)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(Ataque)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(Block)
																.addGap(18, 18, 18).addComponent(Creditos)))
								.addGap(19, 19, 19)));

		// Sizes the frame to the preferred layout size before the constructor makes it visible.
		pack();
	}

	/**
	 * Any failure in the move is reported with the exception's own message.
	 */
	private void AtacarButtonActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			ator.realizaJogada();
		} catch (Exception ex) {
			notificar(ex.getMessage());
			ex.printStackTrace();
		}
	}
        
	/**
	 * Every exception, whatever its cause, is reported with the same fixed not-connected message.
	 * Only the printed stack trace shows the real reason.
	 */
	private void FarmarButtonActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			ator.iniciarFarm();
		} catch (Exception ex) {
			notificar("Não esta conectado a uma partida.");
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the same handling as farming: a fixed not-connected message for any exception, plus the
	 * stack trace.
	 */
	private void LojaButtonActionPerformed(ActionEvent evt) {
		try{
			ator.iniciarLoja();
		}catch(Exception ex){
			notificar("Não esta conectado a uma partida.");
			ex.printStackTrace();
		}
	}
	private void ServidorItemActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * The components are protected, so code in the same package or in subclasses can update
	 * labels, bars and buttons directly.
	 */
	protected javax.swing.JButton AtacarButton;
	protected javax.swing.JLabel Ataque;
	protected javax.swing.JLabel Block;
	protected javax.swing.JLabel Creditos;
	protected javax.swing.JMenuItem DesconectarItem;
	protected javax.swing.JButton DesistirButton;
	protected javax.swing.JButton FarmarButton;
	protected javax.swing.JButton LojaButton;
	protected javax.swing.JMenu Menu;
	/**
	 * Perso1 is placed on the left and Perso2 on the right, each showing its gif loaded in
	 * initComponents.
	 */
	protected javax.swing.JLabel Perso1;
	protected javax.swing.JLabel Perso2;
	protected javax.swing.JMenuItem ServidorItem;
	protected javax.swing.JLabel Status;
        protected javax.swing.JMenuItem iniciarPartida;
	protected javax.swing.JLabel SuaVidaText;
        /**
         * These bars use the default JProgressBar range of 0 to 100, so setValue clamps values
         * outside it. limpaTela sets both to 0.
         */
        protected javax.swing.JProgressBar VidaBarra1;
        protected javax.swing.JProgressBar VidaBarra2;
	protected javax.swing.JLabel VidaOponenteText;
	protected javax.swing.JMenu jMenu3;
	protected javax.swing.JMenuBar jMenuBar1;
}
