/*
 * Groups of int codes, each numbered on its own, so the same value recurs across groups and a code
 * only has meaning once its group is known.
 */
package br.com.belvenix.velotrack.app.interfaces;

/**
 * Fields of an interface are implicitly public, static and final, so the repeated modifiers add
 * nothing; a class can read these by name or implement the interface to use them unqualified.
 */
public interface Constants{

    //MENSAGENS PARA ADICIONAR LOG
    final static int ADDLOG_MENSAGEM_SAIDA = 1;
    /**
     * ADDLOG codes run 1 to 3 and share those values with the MSGBT, MSGCONFIRM and other groups,
     * so a handler switching on one group must not receive codes from another.
     */
    final static int ADDLOG_MENSAGEM_ENTRADA = 2;
    final static int ADDLOG_MENSAGEM_ERRO = 3;

    //MENSAGENS PARA BLUETOOTH
    final static int MSGBT_CONEXAO_CAIU = 1;
    /**
     * Bluetooth codes run 1 through 12 with no gaps; a new code needs a value not yet taken in
     * this group, such as 13.
     */
    final static int MSGBT_LEITURA_BT = 2;
    final static int MSGBT_INICIA_CONEXAO = 3;
    final static int MSGBT_TERMINA_CONEXAO_OK = 4;
    final static int MSGBT_TERMINA_CONEXAO_ERRO = 5;
    final static int MSGBT_REFRESH_LISTA_PARAMETROS = 6;
    final static int MSGBT_RECARREGA_VALORES_PARAMETROS = 7;
    final static int MSGBT_SEM_CONEXAO = 8;
    final static int MSGBT_COMANDO_DETALHE = 9;
    final static int MSGBT_REFRESH_LISTA_PORTAS = 10;
    final static int MSGBT_RECARREGA_VALORES_PORTAS = 11;
    final static int MSGBT_RECARREGA_VALOR_PARAMETRO = 12;


    //MENSAGEM DE CONFIRMAÇÃO DE GRAVAÇÃO
    static final int MSGCONFIRM_REENVIA_OK = 1;
    static final int MSGCONFIRM_REENVIA_ERRO = 2;
    static final int MSGCONFIRM_CONFIRMACAO_OK = 3;
    static final int MSGCONFIRM_CONFIRMACAO_ERRO = 4;

    //PARAMETROS LISTA DE ITENS DA ORDEM DE INSTALAÇÃO
    static final int MSGITENSORDERS_GETITENSORDERS_OK = 1;
    static final int MSGITENSORDERS_GETITENSORDERS_ERRO = 2;

    //PARAMETROS LISTA DE ORDENS DE INSTALACAO
    static final int MSGORDERS_GETORDERS_OK = 1;
    static final int MSGORDERS_GETORDERS_ERRO = 2;

    //MENSAGENS PARA LOG
    static final int MSGLOG_NAO_GERA_LOG = 0;
    static final int MSGLOG_LIMPA_LOG = 1;
    static final int MSGLOG_ENVIA_COMANDO = 2;
    static final int MSGLOG_AVISO_RECEBIDO = 3;
    static final int MSGLOG_DADOS_RECEBIDOS = 4;
    static final int MSGLOG_ERRO = 5;

    //MENSAGENS DE PROFILE
    static final int MSGPROFILE_GRAVA_INSTALLER_OK = 1;
    static final int MSGPROFILE_GRAVA_INSTALLER_ERRO = 2;


    //MENSAGEM DE REGISTRO
    static final int MSGRG_REGISTRO_OK = 1;
    static final int MSGRG_REGISTRO_ERRO = 2;
    static final int MSGRG_REGISTRO_FECHAR = 3;


    //PAGINAS MAIN
    static final int PAGINA_MAIN_ORDENS_INSTALACAO = 0;
    static final int PAGINA_MAIN_DISPOSITIVOS = 1;
    static final int PAGINA_MAIN_PROFILE = 2;

    //PAGINAS DISPOSITIVOS
    static final int PAGINA_DISP_TOOLS = 0;
    static final int PAGINA_DISP_COMANDOS = 1;
    static final int PAGINA_DISP_PARAMETROS = 2;
    static final int PAGINA_DISP_PORTAS = 3;
    static final int PAGINA_DISP_DETALHES = 4;

    //STATUS DO TESTE
    static final int TESTE_NAO_INICIADO = 0;
    static final int TESTE_INICIADO = 1;
    static final int TESTE_OK = 2;
    static final int TESTE_ERRO = 3;

    //STATUS DAS PORTAS
    static final int PORTA_DIGITAL_ENTRADA = 1;
    static final int PORTA_DIGITAL_SAIDA = 2;
    static final int PORTA_ANALOGICA_ENTRADA = 3;
    static final int PORTA_ANALOGICA_SAIDA = 4;

    //TIPO DE FOTOS DA ORDEM DE INSTALACAO
    static final int TIPO_FOTO_ITEM_ORDER_FRENTE_VEICULO = 0;
    static final int TIPO_FOTO_ITEM_ORDER_FRENTE_DOCUMENTO = 1;
    static final int TIPO_FOTO_ITEM_ORDER_VERSO_DOCUMENTO = 2;
    static final int TIPO_FOTO_ITEM_ORDER_LOCAL_INSTALACAO = 3;
    static final int TIPO_FOTO_ITEM_ORDER_OUTROS = 4;

}
