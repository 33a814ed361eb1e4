package br.coop.unimed.cooperado.layout;

import br.coop.unimed.cooperado.helper.ProgressAppCompatActivity;

/**
 * Common base of the chart screens (IndicadoresActivity, IndicadoresActivityNOVO). Everything they
 * use, such as mGlobals and the progress wheel, comes from ProgressAppCompatActivity.
 */
public abstract class DemoBase extends ProgressAppCompatActivity {
}
