package ru.rensavio.player;

/**
 * Сгенерированный класс идентификаторов переменных Data Binding.
 */
public class BR {
  /**
   * Data Binding looks up this id to mean every bindable property, so its value stays 0.
   */
  public static final int _all = 0;
}
