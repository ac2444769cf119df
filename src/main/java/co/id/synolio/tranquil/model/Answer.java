package co.id.synolio.tranquil.model;

/**
 * A quiz answer; Quiz only holds it.
 */
public class Answer {
}
