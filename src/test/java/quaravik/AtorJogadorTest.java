/*
 * Plays real duel windows against a server process started from stubs/Servidor.java. Each test
 * clicks buttons on the Swing thread, then polls the windows until the other player's side reacts.
 * The Tela subclass replaces the two dialogs: notices are recorded in avisos, and answers come
 * from the respostas queue. A fresh server is started for each test and destroyed afterwards
 * together with every window. iniciarPartida pairs Ana and Bruno with Ana to move, and the checked
 * numbers follow from the starting values of 100 life, 10 attack, 0 block and 0 credits.
 */
package quaravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AtorJogadorTest {

	/** The real window, with its two dialogs answered by the test so that none blocks it. */
	static class Tela extends TelaPrincipalDuel {
		/**
		 * Concurrent collections, because the Swing thread adds notices and takes answers while
		 * the test thread clears and reads them.
		 */
		final List<String> avisos = new CopyOnWriteArrayList<>();
		final Queue<String> respostas = new ConcurrentLinkedQueue<>();

		Tela(AtorJogador ator) {
			super(ator);
		}

		@Override
		public void notificar(String msg) {
			avisos.add(msg);
		}

		@Override
		public String solicitar(String msg, String def) {
			// An empty queue returns null, which iniciarLoja treats as a cancelled purchase.
			return respostas.poll();
		}
	}

	Process servidor;
	Tela ana, bruno;

	/** Starts the stand-in server as the README does, and waits until it listens. */
	@Before
	public void iniciarServidor() throws Exception {
		// The relative path resolves against the working directory, so tests must run from the
		// project root; the server runs in the same Java installation as the tests.
		servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Servidor.java")
				.redirectErrorStream(true).start();
		String linha = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
		// With stderr merged into stdout, a startup error becomes the first line and shows as the
		// failure message.
		assertTrue(linha, linha.startsWith("Servidor aguardando"));
	}

	@After
	public void encerrar() throws Exception {
		servidor.destroy();
		// Waiting for exit makes sure the old process has ended before the next test starts
		// another server on the same port.
		servidor.waitFor();
		for (Window janela : Window.getWindows())
			janela.dispose();
	}

	static Tela janela() {
		AtorJogador ator = new AtorJogador();
		ator.tela.dispose();
		// The real window built by the constructor is discarded, so every dialog goes through the
		// recording subclass.
		ator.tela = new Tela(ator);
		return (Tela) ator.tela;
	}

	static Tela jogador(String nome) throws Exception {
		Tela tela = janela();
		conectar(tela, nome);
		return tela;
	}

	static void conectar(Tela tela, String nome) throws Exception {
		tela.avisos.clear();
		tela.respostas.add("localhost");
		// The answers are queued server first, then name, and solicitar hands them out in that
		// order.
		tela.respostas.add(nome);
		clicar(tela.ServidorItem);
		// avisos was cleared first, so index 0 holds the connection notice.
		assertEquals("A conexao foi estabelecida com sucesso.", tela.avisos.get(0));
	}

	/** Ana asks for the match and plays first; she asks again if the server has not seen Bruno yet. */
	void iniciarPartida() throws Exception {
		ana = jogador("Ana");
		bruno = jogador("Bruno");
		// The server registers a player only after reading its name on its own thread, so Ana may
		// get SEM_OPONENTE and has to ask again.
		do {
			ana.avisos.clear();
			clicar(ana.iniciarPartida);
			esperar(() -> ana.Perso1.isVisible() || !ana.avisos.isEmpty());
		} while (!ana.Perso1.isVisible());
		// Bruno's INICIO arrives asynchronously, so it has to be waited for as well.
		esperar(() -> bruno.Perso1.isVisible());
		bruno.avisos.clear();
	}

	static void clicar(AbstractButton botao) throws Exception {
		// invokeAndWait returns only after the click handler has run, but any server reply arrives
		// later, which is why the tests then call esperar.
		SwingUtilities.invokeAndWait(botao::doClick);
	}

	static void esperar(BooleanSupplier condicao) throws Exception {
		boolean[] ok = new boolean[1];
		// Up to 100 checks 50 ms apart, about 5 seconds in all, each run on the Swing thread so it
		// sees values that tratar has set.
		for (int i = 0; i < 100 && !ok[0]; i++) {
			SwingUtilities.invokeAndWait(() -> ok[0] = condicao.getAsBoolean());
			if (!ok[0])
				Thread.sleep(50);
		}
		assertTrue("a janela nao mudou a tempo", ok[0]);
	}

	/** Clicks one of the move buttons and waits until the move reaches the opponent's window. */
	static void jogar(AbstractButton botao, Tela oponente) throws Exception {
		clicar(botao);
		// The opponent's Status becomes "Sua vez" only once tratar has handled the JOGADA line.
		esperar(() -> oponente.Status.getText().equals("Sua vez"));
	}

	@Test
	public void aberturaMostraAJanelaSemPersonagens() {
		TelaPrincipalDuel tela = new AtorJogador().tela;
		assertEquals("Duelo - Farm and Slash", tela.getTitle());
		assertTrue(tela.isShowing());
		assertFalse(tela.DesistirButton.isVisible());
		assertFalse(tela.Perso1.isVisible());
		assertFalse(tela.Perso2.isVisible());
	}

	@Test
	public void semServidorOuSemOponenteNadaComeca() throws Exception {
		Tela tela = janela();
		AtorJogador ator = tela.ator;
		// With no connection IniciarPartida throws, and an empty name throws before any socket is
		// opened.
		assertThrows(Exception.class, ator::IniciarPartida);
		assertThrows(Exception.class, () -> ator.conectar("", "localhost"));
		clicar(tela.AtacarButton);
		assertEquals("Voce nao esta em uma partida.", tela.avisos.get(0));

		Tela sozinha = jogador("Ana");
		clicar(sozinha.iniciarPartida);
		// Two notices are expected: the connection notice, then the no-opponent notice.
		esperar(() -> sozinha.avisos.size() == 2);
		assertTrue(sozinha.avisos.get(1).startsWith("Nenhum oponente livre"));
		assertTrue(sozinha.iniciarPartida.isEnabled());

		servidor.destroy();
		servidor.waitFor();
		assertThrows(Exception.class, () -> ator.conectar("Bruno", "localhost"));
		// The failed socket is never assigned, so conexao stays null.
		assertNull(ator.conexao);
	}

	@Test
	public void doisJogadoresIniciamAPartida() throws Exception {
		iniciarPartida();
		for (Tela tela : new Tela[] { ana, bruno }) {
			assertTrue(tela.Perso2.isVisible());
			assertTrue(tela.DesistirButton.isVisible());
			assertEquals("Sua vida: 100", tela.SuaVidaText.getText());
			assertEquals("Oponente: 100", tela.VidaOponenteText.getText());
			assertEquals(100, tela.VidaBarra1.getValue());
			assertEquals(100, tela.VidaBarra2.getValue());
			assertEquals("Ataque: 10", tela.Ataque.getText());
			assertEquals("Block: 0", tela.Block.getText());
			assertEquals("Creditos: 0", tela.Creditos.getText());
		}
		assertEquals("Sua vez", ana.Status.getText());
		assertEquals("Vez de Ana", bruno.Status.getText());
	}

	@Test
	public void quemSaiAvisaOOponenteEPodeVoltar() throws Exception {
		iniciarPartida();
		clicar(bruno.DesconectarItem);
		esperar(() -> ana.avisos.contains("Seu oponente saiu da partida."));
		for (Tela tela : new Tela[] { ana, bruno }) {
			assertFalse(tela.Perso1.isVisible());
			assertFalse(tela.DesistirButton.isVisible());
			assertEquals("Sua vida:", tela.SuaVidaText.getText());
			assertEquals(0, tela.VidaBarra2.getValue());
		}

		assertTrue(bruno.ServidorItem.isEnabled());
		conectar(bruno, "Bruno");
	}

	@Test
	public void ataqueBaixaAVidaDoOponenteNasDuasJanelas() throws Exception {
		iniciarPartida();
		// Attack 10 against block 0: 100 - 10 = 90 in both windows.
		jogar(ana.AtacarButton, bruno);
		assertEquals("Oponente: 90", ana.VidaOponenteText.getText());
		assertEquals(90, ana.VidaBarra2.getValue());
		assertEquals("Vez de Bruno", ana.Status.getText());
		assertEquals("Sua vida: 90", bruno.SuaVidaText.getText());
		assertEquals(90, bruno.VidaBarra1.getValue());
	}

	@Test
	public void farmarDaCreditosEPassaAVez() throws Exception {
		iniciarPartida();
		jogar(ana.FarmarButton, bruno);
		assertEquals("Creditos: 10", ana.Creditos.getText());
	}

	@Test
	public void compraDeAtaqueGastaCreditos() throws Exception {
		iniciarPartida();
		jogar(ana.FarmarButton, bruno);
		jogar(bruno.FarmarButton, ana);
		ana.respostas.add("1");
		// Ana's single farm gave 10 credits, which buy +5 attack (15) and leave 0 credits.
		jogar(ana.LojaButton, bruno);
		assertEquals("Ataque: 15", ana.Ataque.getText());
		assertEquals("Creditos: 0", ana.Creditos.getText());
	}

	@Test
	public void blockDiminuiODano() throws Exception {
		iniciarPartida();
		jogar(ana.FarmarButton, bruno);
		jogar(bruno.FarmarButton, ana);
		jogar(ana.FarmarButton, bruno);
		bruno.respostas.add("2");
		// Bruno's one farm paid for block 5. His JOGADA sends that block, so Ana's next attack
		// does 10 - 5 = 5, leaving 95.
		jogar(bruno.LojaButton, ana);
		assertEquals("Block: 5", bruno.Block.getText());
		jogar(ana.AtacarButton, bruno);
		assertEquals("Oponente: 95", ana.VidaOponenteText.getText());
		assertEquals("Sua vida: 95", bruno.SuaVidaText.getText());
	}

	@Test
	public void foraDaVezNadaMuda() throws Exception {
		iniciarPartida();
		for (AbstractButton botao : new AbstractButton[] { bruno.AtacarButton, bruno.FarmarButton, bruno.LojaButton })
			clicar(botao);
		// Each off-turn click only warns, so state and Status stay unchanged.
		assertEquals(List.of("Não é sua vez.", "Não é sua vez.", "Não é sua vez."), bruno.avisos);
		assertEquals("Oponente: 100", bruno.VidaOponenteText.getText());
		assertEquals("Creditos: 0", bruno.Creditos.getText());
		assertEquals("Vez de Ana", bruno.Status.getText());
	}

	@Test
	public void compraSemCreditosOuInvalidaMantemAVez() throws Exception {
		iniciarPartida();
		clicar(ana.LojaButton);
		// A purchase refused for lack of credits keeps the turn.
		assertTrue(ana.avisos.get(0).startsWith("Creditos insuficientes"));
		assertEquals("Sua vez", ana.Status.getText());

		jogar(ana.FarmarButton, bruno);
		jogar(bruno.FarmarButton, ana);
		ana.respostas.add("3");
		clicar(ana.LojaButton);
		assertEquals("Opcao invalida.", ana.avisos.get(1));
		assertEquals("Creditos: 10", ana.Creditos.getText());
		assertEquals("Ataque: 10", ana.Ataque.getText());
		assertEquals("Sua vez", ana.Status.getText());
	}

	@Test
	public void vidaZeradaEncerraAPartidaEOutraComeca() throws Exception {
		iniciarPartida();
		// Nine attacks of 10 leave Bruno at 10 life, and his farms only hand the turn back.
		for (int i = 0; i < 9; i++) {
			jogar(ana.AtacarButton, bruno);
			jogar(bruno.FarmarButton, ana);
		}
		// Plain clicar here, because at 0 life Bruno's tratar calls encerrar instead of
		// atualizarTela, so his Status never becomes "Sua vez".
		clicar(ana.AtacarButton);
		esperar(() -> bruno.avisos.contains("Voce perdeu a partida."));
		assertTrue(ana.avisos.contains("Voce venceu a partida!"));
		for (Tela tela : new Tela[] { ana, bruno }) {
			assertFalse(tela.Perso1.isVisible());
			assertFalse(tela.DesistirButton.isVisible());
			assertTrue(tela.iniciarPartida.isEnabled());
		}

		// The server still has them paired, but iniciar first unpairs Ana silently, which leaves
		// Bruno free to be matched again.
		clicar(ana.iniciarPartida);
		esperar(() -> ana.Perso1.isVisible() && bruno.Perso1.isVisible());
		assertEquals("Sua vida: 100", bruno.SuaVidaText.getText());
	}
}
