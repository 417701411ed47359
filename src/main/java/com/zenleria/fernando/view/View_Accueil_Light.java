package com.zenleria.fernando.view;

/**
 * Screen opened by the "Fernando est en cours" notification: the home screen itself.
 */
public class View_Accueil_Light extends View_Accueil {
}
