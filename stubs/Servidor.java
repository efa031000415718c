// Stand-in for the game server of the duel: a plain program, not the real server, that lets two
// windows play. Start it with: java stubs/Servidor.java
// It reads and writes text lines on one TCP port (AtorJogador.PORTA). A player's first line is its
// name; "INICIAR" asks for a match, and any other line is a move, passed unchanged to the opponent.
// It answers "INICIO <posicao> <nome do oponente>" (position 1 plays first), "SEM_OPONENTE", and
// "SAIU" when the opponent's connection closes.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Servidor {

	static final int PORTA = 5151;
	static final List<Jogador> jogadores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		try (ServerSocket servidor = new ServerSocket(PORTA)) {
			System.out.println("Servidor aguardando jogadores na porta " + PORTA);
			while (true)
				new Jogador(servidor.accept()).start();
		}
	}

	static class Jogador extends Thread {
		final Socket socket;
		PrintWriter saida;
		String nome;
		Jogador oponente;

		Jogador(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try (socket) {
				BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				saida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
				nome = entrada.readLine();
				synchronized (jogadores) {
					jogadores.add(this);
				}
				String linha;
				while ((linha = entrada.readLine()) != null) {
					synchronized (jogadores) {
						if (linha.equals("INICIAR"))
							iniciar();
						else if (oponente != null)
							oponente.saida.println(linha);
					}
				}
			} catch (IOException e) {
				// The player's connection was lost: it leaves as if it had closed it.
			}
			synchronized (jogadores) {
				jogadores.remove(this);
				sairDaPartida("SAIU");
			}
		}

		/** A window asks for a match only when its last one is over, so the asker leaves that one first. */
		void iniciar() {
			sairDaPartida(null);
			for (Jogador outro : jogadores)
				if (outro != this && outro.oponente == null) {
					oponente = outro;
					outro.oponente = this;
					saida.println("INICIO 1 " + outro.nome);
					outro.saida.println("INICIO 2 " + nome);
					return;
				}
			saida.println("SEM_OPONENTE");
		}

		void sairDaPartida(String aviso) {
			if (oponente == null)
				return;
			if (aviso != null)
				oponente.saida.println(aviso);
			oponente.oponente = null;
			oponente = null;
		}
	}
}
