/*
 * Runs one player's side of a two-player, turn-based duel: it opens the window, exchanges text
 * lines with the server over TCP and keeps the match values. The move methods (realizaJogada,
 * iniciarFarm, iniciarLoja) check the turn through podeJogar, change local values and send a
 * "JOGADA <block> <opponent life>" line through jogar. A daemon reader thread hands each incoming
 * line to tratar on the Swing thread; tratar starts a match on INICIO and applies the opponent's
 * move on JOGADA. SEM_OPONENTE, SAIU and a zero life all end the match through encerrar, and
 * conectar must succeed before IniciarPartida can send anything.
 */
package quaravik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

/**
 * The player's side of the duel: starts the window, talks to the game server in text lines and
 * keeps the match's values. Every value is read and changed on the Swing thread only.
 */
public class AtorJogador {

	/**
	 * The server listens on this same port number.
	 */
	public static final int PORTA = 5151;

	protected TelaPrincipalDuel tela;
	protected Socket conexao;
	protected PrintWriter saida;
	protected boolean emPartida;
	protected boolean minhaVez;
	protected String nomeOponente;
	/**
	 * vidaOponente is computed here and sent to the opponent, while blockOponente comes only from
	 * the opponent's last JOGADA line.
	 */
	protected int vida, ataque, block, creditos, vidaOponente, blockOponente;

	public AtorJogador() {
		tela = new TelaPrincipalDuel(this);
	}

	public static void main(String[] args) {
		new AtorJogador();
	}

	/**
	 * The new socket is opened before any old connection is closed, so a failed attempt leaves
	 * conexao and saida as they were.
	 */
	public void conectar(String nome, String servidor) throws Exception {
		if (nome == null || nome.isEmpty() || servidor == null || servidor.isEmpty())
			throw new Exception("Informe o servidor e o seu nome.");
		Socket socket;
		try {
			socket = new Socket(servidor, PORTA);
		} catch (IOException e) {
			throw new Exception("Nao foi possivel conectar ao servidor " + servidor + ".");
		}
		if (conexao != null)
			desconectar();
		conexao = socket;
		saida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		// The server reads the first line as the player's name, so nothing may be sent before it.
		saida.println(nome);
		Thread leitor = new Thread(() -> receber(entrada));
		// As a daemon, a reader still blocked on an open socket does not keep the JVM alive.
		leitor.setDaemon(true);
		leitor.start();
	}

	public void desconectar() throws Exception {
		if (conexao == null)
			throw new Exception("Voce nao esta conectado a um servidor.");
		// Closing the socket ends the reader's readLine loop, and the server then sends SAIU to
		// the opponent.
		conexao.close();
		conexao = null;
		encerrar();
	}

	public void IniciarPartida() throws Exception {
		if (conexao == null)
			throw new Exception("Voce nao esta conectado a um servidor.");
		saida.println("INICIAR");
	}

	public void realizaJogada() throws Exception {
		if (podeJogar()) {
			// Damage is attack minus the opponent's block, never below 0, and life never goes
			// below 0. For example, attack 10 against block 5 takes 100 down to 95, and attack 10
			// against block 15 leaves it at 100.
			vidaOponente = Math.max(0, vidaOponente - Math.max(0, ataque - blockOponente));
			jogar();
		}
	}

	public void iniciarFarm() throws Exception {
		if (podeJogar()) {
			creditos += 10;
			jogar();
		}
	}

	public void iniciarLoja() throws Exception {
		if (!podeJogar())
			return;
		if (creditos < 10) {
			tela.notificar("Creditos insuficientes: cada compra custa 10.");
			return;
		}
		String opcao = tela.solicitar("Loja (10 creditos cada):\n1 - +5 Ataque\n2 - +5 Block", null);
		if ("1".equals(opcao))
			ataque += 5;
		else if ("2".equals(opcao))
			block += 5;
		else {
			// A null answer means the dialog was cancelled, and any other answer is invalid; in
			// both cases no credits are spent and the turn is kept.
			tela.notificar(opcao == null ? "Compra cancelada." : "Opcao invalida.");
			return;
		}
		creditos -= 10;
		jogar();
	}

	/**
	 * Outside a match this throws, but off-turn it only warns and returns false, so the caller
	 * changes nothing and sends nothing.
	 */
	private boolean podeJogar() throws Exception {
		if (!emPartida)
			throw new Exception("Voce nao esta em uma partida.");
		if (!minhaVez)
			tela.notificar("Não é sua vez.");
		return minhaVez;
	}

	/** Sends the opponent what it needs of this move, our Block and its new life, and passes the turn. */
	private void jogar() {
		minhaVez = false;
		// The opponent takes our block as its blockOponente and the sent life as its own, so both
		// windows show the same numbers.
		saida.println("JOGADA " + block + " " + vidaOponente);
		if (vidaOponente == 0) {
			encerrar();
			tela.notificar("Voce venceu a partida!");
		} else
			atualizarTela();
	}

	/** Reads the server's lines until the connection closes, and handles each on the Swing thread. */
	private void receber(BufferedReader entrada) {
		try {
			String linha;
			while ((linha = entrada.readLine()) != null) {
				// The limit of 3 parts keeps an opponent name with spaces whole in msg[2].
				String[] msg = linha.split(" ", 3);
				SwingUtilities.invokeLater(() -> tratar(msg));
			}
		} catch (IOException e) {
			// Closed by desconectar, or lost: there is nothing more to read.
		}
	}

	private void tratar(String[] msg) {
		switch (msg[0]) {
		case "INICIO":
			emPartida = true;
			// Position 1 plays first.
			minhaVez = msg[1].equals("1");
			nomeOponente = msg[2];
			// Both windows reset to the same starting values, which the damage arithmetic on each
			// side relies on.
			vida = vidaOponente = 100;
			ataque = 10;
			block = blockOponente = creditos = 0;
			tela.iniciarPartida.setEnabled(false);
			tela.Perso1.setVisible(true);
			tela.Perso2.setVisible(true);
			tela.DesistirButton.setVisible(true);
			atualizarTela();
			break;
		case "SEM_OPONENTE":
			encerrar();
			tela.notificar("Nenhum oponente livre no momento. Tente iniciar a partida mais tarde.");
			break;
		case "JOGADA":
			blockOponente = Integer.parseInt(msg[1]);
			// The opponent's computed value replaces ours instead of being recomputed here.
			vida = Integer.parseInt(msg[2]);
			minhaVez = true;
			if (vida == 0) {
				encerrar();
				tela.notificar("Voce perdeu a partida.");
			} else
				atualizarTela();
			break;
		case "SAIU":
			// A SAIU that arrives after the match has already ended changes nothing.
			if (emPartida) {
				encerrar();
				tela.notificar("Seu oponente saiu da partida.");
			}
		}
	}

	private void encerrar() {
		emPartida = false;
		tela.limpaTela();
		tela.DesistirButton.setVisible(false);
	}

	private void atualizarTela() {
		tela.SuaVidaText.setText("Sua vida: " + vida);
		tela.VidaOponenteText.setText("Oponente: " + vidaOponente);
		tela.VidaBarra1.setValue(vida);
		tela.VidaBarra2.setValue(vidaOponente);
		tela.Ataque.setText("Ataque: " + ataque);
		tela.Block.setText("Block: " + block);
		tela.Creditos.setText("Creditos: " + creditos);
		tela.Status.setText(minhaVez ? "Sua vez" : "Vez de " + nomeOponente);
	}
}
