package util.pattern.chain;

/**
 * Elo de uma cadeia de responsabilidade: trata o objeto e diz se a cadeia para ou continua.
 */
public abstract class Command {

    public enum Chain {
        CONTINUE, STOP
    }

    public abstract Chain execute(Object object);
}
