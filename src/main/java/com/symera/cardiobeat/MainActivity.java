package com.symera.cardiobeat;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.jwetherell.heart_rate_monitor.ImageProcessing;
import com.loopj.android.http.JsonHttpResponseHandler;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements ActionBar.TabListener {
    public static final double RC = 0.3;
    public static final double alpha = 0.0;
    public static final double dt = 0.0;
    public static ActionBar.Tab _tab = null;
    public static ListView list = null;
    public static ListView resultadoList = null;
    public static LinearLayout barGraphLayout;
    public static int camW = 0, camH = 0;
    public static MainActivity staticMainActivity = null;
    public static SurfaceView surfacePreview = null;
    public static JSONObject tips = null;
    public static ProgressDialog pDialog = null;
    public static TextView LPM = null;
    public static ImageButton medirBt = null;
    public static Button meditBtTxt = null;
    public static HoloCircularProgressBar progresoMedicion = null;
    public static LinearLayout liveLineGraphView = null;
    public static GraphView liveLineGraph = null;
    public static int currentPPM = 0;
    public static int numSamples = 15;
    public static float lastVal = 0;
    public static float[] Datos = new float[numSamples];
    public static double previousSlope = 0;
    public static float previous = 0;
    public static long lastTime = 0;
    public static boolean midiendo = false;
    private static double[] xv = new double[9];
    private static double[] yv = new double[9];
    public static boolean zerocross = false;
    public static boolean secondFuse = false;

    public static int graphSamples = 90;
    public static float[] graphData = new float[graphSamples];

    public static boolean finalizado = false;
    public static ArrayList<HashMap<String, String>> tipsListData = new ArrayList<HashMap<String, String>>();
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;
    public String tipsData = null;
    public static final String tipsURL = "http://tips.example/tipsData.php";
    public Camera camera = null;
    public SurfaceView dummySurfaceView = null;
    public SurfaceHolder camholder = null;
    public Thread imageProcessingThread = null;
    Boolean fuseFirstInit = true;
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundsMap;
    private static final int SOUND1 = 1;
    private boolean capturando = false;
    private boolean reanudarCaptura = false;

    /**
     * Funcion que se llama al comienzo de la aplicacion
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Create the adapter that will return a fragment for each of the three primary sections of the app.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        // Set up the action bar.
        final ActionBar actionBar = getActionBar();

        // Specify that the Home/Up button should not be enabled, since there is no hierarchical parent.
        actionBar.setHomeButtonEnabled(false);

        // Specify that we will be displaying tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Set up the ViewPager, attaching the adapter and setting up a listener for when the user swipes between sections.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        actionBar.addTab(actionBar.newTab().setText(R.string.tips)
                .setTabListener(this).setIcon(R.drawable.ic_action_tips_64));
        actionBar.addTab(actionBar.newTab().setText(R.string.medir)
                .setTabListener(this).setIcon(R.drawable.ic_action_pulse_64));
        actionBar.addTab(actionBar.newTab().setText(R.string.historial)
                .setTabListener(this).setIcon(R.drawable.ic_action_hist_64));

        // Selecting the measure tab here triggers onTabSelected, which uses the fuseFirstInit
        // path.
        actionBar.setSelectedNavigationItem(1);

        //COMPROBAMOS SI HAY CAMARA
        if (!getPackageManager().hasSystemFeature("android.hardware.camera")) {
            Toast.makeText(this, "NO HAY CAMARAS", Toast.LENGTH_LONG).show();
        }

        //VARIABLE ESTATICA DE LA CLASE
        if (staticMainActivity == null) {
            staticMainActivity = this;
        }

        //CARGAMOS EL SONIDO DE LATIDO
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundsMap = new HashMap<Integer, Integer>();
        soundsMap.put(SOUND1, soundPool.load(this, R.raw.beat, 1));
    }

    public void playSound(int sound, float fSpeed) {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The beat sound is played at the current media volume as a 0..1 ratio.
        float volume = streamVolumeCurrent / streamVolumeMax;

        soundPool.play(soundsMap.get(sound), volume, volume, 1, 0, fSpeed);
    }

    @Override
    public void onDestroy() {
        // Kills the process so the static views, camera state and filter history do not outlive
        // the activity. Code after this line may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A running capture is stopped so the camera is not held in the background; onResume
        // starts a new one.
        reanudarCaptura = capturando;
        if (capturando) initCaptura();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reanudarCaptura) {
            reanudarCaptura = false;
            initCaptura();
        }
        if (dummySurfaceView == null) {
            dummySurfaceView = new SurfaceView(this);
            camholder = dummySurfaceView.getHolder();
            camholder.addCallback(surfaceCallback);
            //IMPRIMIMOS EL ESTADO EN LA CONSOLA
            if (dummySurfaceView == null) {
                Log.d("O_O", "WTF");
            } else {
                Log.d("O_O", "OK, dSV is not null>" + dummySurfaceView.toString());
            }
        }

        // The tab switch waits 500 ms, so the pager has time to lay out after a resume before the
        // change is applied. targetTab is cleared only when it fires.
        if (targetTab>-1) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(targetTab);
                    targetTab=-1;
                }
            }, 500);
        }
    }

    private static int targetTab = -1;
    public static void setTargetTab(int target) {
        // Negative values are ignored, so -1 always means there is no pending tab.
        if (target>=0) targetTab = target;
    }

    /**
     * Stub del callback de los tabs (cuando se deseleccionan
     *
     * @param tab
     * @param fragmentTransaction
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Codigo que se ejecuta cuando se selecciona un tab
     *
     * @param tab                 clase tab objeto del tab seleccionado
     * @param fragmentTransaction clase fragmentTransaction
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        _tab = tab;
        Log.d("TABSELECTED", String.valueOf(tab.getPosition()));
        mViewPager.setCurrentItem(tab.getPosition());

        //CARGAMOS TIPS SI ESTO ES NULO
        if (tips == null && tab.getPosition() == 0) {
            // The first call that reaches this point with tab 0 only clears fuseFirstInit and
            // skips the download. The tips load on a later selection.
            if (!fuseFirstInit) {
                Log.d("LOADING", "FROM onTabSelected");
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Espere un momento");
                pDialog.setCancelable(false);
                pDialog.show();
                JsonLoadClient.get(tipsURL, null, new JsonHttpResponseHandler() {
                    //AL SER EXITOSA, LA LLAMADA, POBLAMOS EL ARREGLO
                    @Override
                    public void onSuccess(JSONObject obj) {
                        tips = obj;
                        JSONArray tipsArray = null;
                        try {
                            tipsArray = obj.getJSONArray("tips");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (tipsArray != null) {
                            for (int i = 0; i < tipsArray.length(); i++) {
                                try {
                                    JSONObject object = tipsArray.getJSONObject(i);
                                    HashMap<String, String> tipsMap = new HashMap<String, String>();
                                    tipsMap.put("titulo", object.getString("title"));
                                    tipsMap.put("texto", object.getString("text"));
                                    tipsListData.add(tipsMap);
                                    // The adapter is rebuilt after every item. tipsListData is
                                    // static and only ever appended to, so it keeps every entry
                                    // across loads.
                                    ListAdapter adapter = new SimpleAdapter(
                                            MainActivity.this,
                                            tipsListData,
                                            R.layout.tip_structure,
                                            new String[]{"titulo", "texto"},
                                            new int[]{R.id.tipTitulo, R.id.tipTexto});
                                    list.setAdapter(adapter);

                                    list.setItemsCanFocus(true);
                                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Log.d("asdasd", "asdasdasd");
                                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            HashMap<String, String> tipsMap = tipsListData.get(position);
                                            String cuerpo = tipsMap.get("texto");
                                            String titulo = tipsMap.get("titulo");
                                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, titulo);
                                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, cuerpo);
                                            startActivity(Intent.createChooser(sharingIntent, "Compartir"));
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //AL TERMINAR, CON EXITO O FALLA, SE OCULTA EL DIALOGO
                    @Override
                    public void onFinish() {
                        pDialog.hide();
                    }
                });
            } else {
                fuseFirstInit = false;
                Log.d("HAI", "HAI");
            }
        }
        if (tab.getPosition() == 2) {
            String estado;
            int totalVals = 0;
            int maxVal = 0;
            DatabaseHandler db = new DatabaseHandler(this);
            List<ResultadosGuardados> resultados = db.getAllRegistros();
            ResultadosGuardados rg;
            List<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
            for (Iterator<ResultadosGuardados> iterator = resultados.iterator(); iterator.hasNext(); ) {
                rg = iterator.next();
                HashMap<String, String> val = new HashMap<String, String>();
                estado = "no informado";
                switch (rg.getEstado()) {
                    case 0:
                        estado = "Normal";
                        break;
                    case 1:
                        estado = "Agitado";
                        break;
                    case 2:
                        estado = "Reposo";
                        break;
                }
                // The value is padded to 3 digits plus " LPM". The graph below reads it back by
                // removing " LPM", so the two formats must match.
                val.put("PPM", intToString(rg.getPPM(), 3) + " LPM");
                val.put("estado", estado);
                val.put("fecha", rg.getFecha());
                values.add(val);
                totalVals++;
            }
            GraphViewSeries.GraphViewSeriesStyle seriesStyle = new GraphViewSeries.GraphViewSeriesStyle(Color.RED, 0);
            seriesStyle.thickness = 0;
            ListAdapter adapter = new SimpleAdapter(
                    this,
                    values,
                    R.layout.resultado_structure,
                    new String[]{"PPM", "estado", "fecha"},
                    new int[]{R.id.rLPM, R.id.rEstado, R.id.rFecha});
            resultadoList.setAdapter(adapter);
            db.close();

            // como maximo se grafican 7 resultados (14 puntos)
            GraphView.GraphViewData[] data = new GraphView.GraphViewData[Math.min(totalVals, 7) * 2];
            Log.d("TOTALVALSDB", "" + totalVals);
            for (int j = 0, p = 0; j < (totalVals * 2) && j < 14; j += 2, p++) {
                int PPMS = Integer.parseInt(values.get(p).get("PPM").replace(" LPM",""));
                if (PPMS > maxVal) maxVal = PPMS;
                Log.d("PPMS", j + " " + PPMS);
                // Uses the records in the order getAllRegistros returns them. The trailing points
                // at (j + 1, 0) put a zero bar between the values.
                data[j] = new GraphView.GraphViewData(j, PPMS);
                data[j + 1] = new GraphView.GraphViewData(j + 1, 0);

            }
            GraphViewSeries seriesData = new GraphViewSeries("", seriesStyle, data);
            GraphView graficoBarras = new BarGraphView(this, "");
            // The y range runs from 0 to the highest plotted value, and is 0..0 when there is no
            // data.
            graficoBarras.setManualYAxisBounds(maxVal, 0);
            graficoBarras.setShowLegend(false);
            graficoBarras.setPadding(30, 0, 30, 0);
            graficoBarras.getGraphViewStyle().setNumVerticalLabels(4);
            graficoBarras.getGraphViewStyle().setNumHorizontalLabels(0);
            graficoBarras.getGraphViewStyle().setHorizontalLabelsColor(Color.TRANSPARENT);
            graficoBarras.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
            graficoBarras.getGraphViewStyle().setVerticalLabelsWidth(20);
            graficoBarras.getGraphViewStyle().setTextSize(15);

            graficoBarras.addSeries(seriesData);
            barGraphLayout.removeAllViews();
            barGraphLayout.addView(graficoBarras);
        }

        if (tab.getPosition() == 1) {
            if (liveLineGraph == null) {
                liveLineGraph = new LineGraphView(this, "");
            } else {
                // Clears the old series from the reused live graph each time the measure tab is
                // selected.
                liveLineGraph.removeAllSeries();
            }
        }
    }

    /**
     * Stub del callback OnTabReselected
     *
     * @param tab
     * @param fragmentTransaction
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * ESTA ES LA CLASE PARA EL ADAPTADOR DE SECCIONES DE TIPS
     */
    public static class TipsSectionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_section_tips, container, false);
            list = (ListView) rootView.findViewById(R.id.tipsListView);
            return rootView;
        }
    }

    /**
     * Adaptador para la seccion de medir
     */
    public static class MedirSectionFragment extends Fragment {
        public MainActivity mainActivity = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_section_medir, container, false);

            LPM = (TextView) rootView.findViewById(R.id.beats);
            medirBt = (ImageButton) rootView.findViewById(R.id.bt_medir);
            meditBtTxt = (Button) rootView.findViewById(R.id.bt_medir_txt);
            progresoMedicion = (HoloCircularProgressBar) rootView.findViewById(R.id.holoCircularProgressBar);
            // Replaces the activity's surface with the one in the layout. surfaceCreated uses it
            // as the preview display, but camholder still points at the first surface's holder.
            staticMainActivity.dummySurfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
            liveLineGraphView = (LinearLayout) rootView.findViewById(R.id.liveLineGraphView);

            //EVENTO CLICK AL BOTON DE MEDIR/PARAR
            medirBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staticMainActivity.initCaptura();
                }
            });

            //EVENTO CLICK AL TEXTO DE MEDIR/PARAR
            meditBtTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staticMainActivity.initCaptura();
                }
            });


            return rootView;
        }
    }

    /**
     * Clase adaptadora para la seccion de los resultados
     */
    public static class HistorialSectionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_section_historial, container, false);
            resultadoList = (ListView) rootView.findViewById(R.id.resultadoListView);
            barGraphLayout = (LinearLayout) rootView.findViewById(R.id.barGraphLayout);

            return rootView;
        }
    }

    /**
     * A demo fragment with two buttons.
     */
    public static class LaunchpadSectionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout
            View rootView = inflater.inflate(
                    R.layout.fragment_section_launchpad, container, false);

            // Demonstration of a collection-browsing activity.
            rootView.findViewById(R.id.demo_collection_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            // Demonstration of navigating to external activities.
            rootView.findViewById(R.id.demo_external_activity)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Create an intent that asks the user to pick a photo, using FLAG_ACTIVITY_NEW_DOCUMENT.
                            Intent externalActivityIntent = new Intent(Intent.ACTION_PICK);
                            externalActivityIntent.setType("image/*");
                            externalActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(externalActivityIntent);
                        }
                    });

            return rootView;
        }
    }

    /**
     * Un adaptador que regresa un fragmento dependiendo del numero de tabs
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new TipsSectionFragment();
                    break;
                case 1:
                    fragment = new MedirSectionFragment();
                    break;
                case 2:
                    fragment = new HistorialSectionFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Section " + (position + 1);
        }
    }

    /**
     * Clase de Callbacs de Surface (surface para la camara, esta puede ser visible o no)
     */
    private static SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        //la superficie fue destruida
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("HOLA", "surfaceDestroyed");
        }

        //la superficie fue creada
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("HOLA", "surfaceCreated");
        }

        //se esta cambiando la superficie
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d("HOLA", "surfaceChanged");
        }
    };

    private static final double GAIN = 1.2366695430e+02;
    private static final int NZEROS = 8;
    private static final int NPOLES = 8;

    /**
     * Estas son las funciones del filtro IIR para tomar los picos y dejar la linea igual entera
     */
    public static float filterFunc(float xinn) {
        // A 4th-order recurrence that uses slots 0..4 of xv/yv. It shares those arrays with
        // filterloop, so the two must not be mixed on one signal stream.
        xv[0] = xv[1];
        xv[1] = xv[2];
        xv[2] = xv[3];
        xv[3] = xv[4];
        // The input is divided by GAIN so the filter's passband gain is about 1.
        xv[4] = xinn / GAIN;
        yv[0] = yv[1];
        yv[1] = yv[2];
        yv[2] = yv[3];
        yv[3] = yv[4];
        yv[4] = (xv[0] + xv[4]) - 2 * xv[2]
                + (-0.3878553905 * yv[0]) + (1.7516452564 * yv[1])
                + (-3.2765721742 * yv[2]) + (2.9043225253 * yv[3]);
        // The output is scaled by 100 so the later slope and zero-crossing tests work on larger
        // numbers. yv[4] stays unscaled for the recurrence.
        return (float) yv[4] * 100.0F;
    }

    /**
     * An 8th-order version of the same kind of recurrence that uses all 9 slots of xv/yv. The
     * preview callback only calls filterFunc.
     */
    public static float filterloop(float xinn) {
        xv[0] = xv[1];
        xv[1] = xv[2];
        xv[2] = xv[3];
        xv[3] = xv[4];
        xv[4] = xv[5];
        xv[5] = xv[6];
        xv[6] = xv[7];
        xv[7] = xv[8];
        xv[8] = xinn / GAIN;
        yv[0] = yv[1];
        yv[1] = yv[2];
        yv[2] = yv[3];
        yv[3] = yv[4];
        yv[4] = yv[5];
        yv[5] = yv[6];
        yv[6] = yv[7];
        yv[7] = yv[8];
        yv[8] = (xv[0] + xv[8]) - 4 * (xv[2] + xv[6]) + 6 * xv[4]
                + (-0.1400754237 * yv[0]) + (1.3442537520 * yv[1])
                + (-5.7534175073 * yv[2]) + (14.3273466 * yv[3])
                + (-22.7293234370 * yv[4]) + (23.5332881510 * yv[5])
                + (-15.5057586530 * yv[6]) + (5.9236819670 * yv[7]);
        return (float) yv[8];
    }

    /**
     * Clase previewCallback, esta se ejecuta desde la camara, y pasa por aqui la imagen camW X camH
     * primero vamos a obtener un grayscale de la image (aunque ellla ya viene en un YUV
     */
    private static Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        // Per-callback state. The object is static, so beat and fusebeat survive across
        // measurements, while Datos is reset in surfaceCreated.
        int beat = 0;
        int sampleNum = 0;
        Boolean fusebeat = false;

        //SE LLAMA ESTA FUNCION LA CAMARA ME MANDE UN FRAME
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            //AQUI DEBEMOS PROCESAR LA IMAGEN para obtener el grayscale de la informacion (YUV, la luminosidad viene siendo el primer valor)
            float newAverage = ImageProcessing.convertYUV420SPtoGrayscale(data.clone(), camH, camW);

            //Alpha es el factor de suavidad de la corva
            float alpha = 0.25F;
            // The grayscale average is scaled from 0..255 to 0..1 before filtering. filterFunc
            // keeps its history in the static xv/yv arrays, which are never cleared, so state
            // carries over between measurements.
            float filterValue = filterFunc(newAverage / 255.0F);
            // Exponential smoothing: 25% of the last measured value and 75% of the new filtered
            // one. previous only changes while measuring, so before that it weights toward 0 or a
            // stale value.
            float smoothFilter = alpha * previous + (1 - alpha) * filterValue;
            zerocross = smoothFilter < 0;
            if (smoothFilter < 0) {
                fusebeat = true;
            }

            //SI ESTAMOS MIDIENDO, PROCESAMOS LOS DATOS
            if (midiendo) {
                // Seeds previous from the first measured value, so the first slope is 0 and no
                // beat can fire on the very first measuring frame.
                if (previous == 0.0F) {
                    previous = smoothFilter;
                }

                double nSlope = smoothFilter - previous;//Se calcula la pendiente y se revisa el cambio de signo

                // A beat is a slope sign change where the slope goes from negative to positive (a
                // local minimum of the smoothed curve). It also needs fusebeat, which only a
                // negative smoothed value sets, so one beat is counted per dip below zero.
                if (previousSlope * nSlope < 0 && previousSlope < nSlope && fusebeat) {
                    long beatTime = System.currentTimeMillis();
                    Log.d("NEAT!", "BEAT!!");


                    // lastTime starts at 0, so the first detected beat gives a huge diffTime and a
                    // rate near 0. That rate fails the 40..240 check and only sets lastTime.
                    float diffTime = beatTime - lastTime;
                    if (diffTime > 0) {
                        // Beats per minute from the gap between beats. For example, a gap of 750
                        // ms gives ceil(60000 / 750) = 80.
                        int v = (int) Math.ceil(60000.0F / diffTime); //60000 milisegundos (1 minuto) por el diffTime (tiempo entre beats)
                        Log.i("BEATTIME", "" + v);
                        boolean canBeat=false;
                        // Once a rate between 61 and 149 is set, a new reading must be under 1.4
                        // times that rate. At 80 LPM, anything from 112 up is dropped as a double
                        // detection. Outside that band every reading is accepted.
                        if (v < currentPPM * 1.40 && currentPPM > 60 && currentPPM < 150) {
                            canBeat = true;
                        } else
                        if (currentPPM <=60 || currentPPM>=150 ) {
                            canBeat = true;
                        }

                        // Only rates strictly between 40 and 240 are stored. The rest are dropped,
                        // although lastTime still moves on below.
                        if (v > 40 && v < 240 && canBeat) {
                            currentPPM = v;

                            // Datos is a ring of numSamples (15) readings. beat wraps to 0 when it
                            // reaches the end.
                            if (beat >= numSamples) {
                                beat = 0;
                            }
                            Datos[beat] = v;
                            beat++; //increaseBeat

                            int sum = 0; //initSum
                            int count = 0; //cantidad de muestras validas
                            // Averages every slot of the ring that holds a reading, so after a
                            // wrap the older readings still count. count is at least 1 here, since
                            // Datos[beat-1] was just set to a value above 40.
                            for (int ss = 0; ss < numSamples; ss++) {
                                if (Datos[ss] > 0.0F) {
                                    sum += Datos[ss]; //addDatos
                                    count = count + 1; //increase count
                                }
                            }
                            // The mean, rounded. For example, 80 + 81 = 161, and 161 / 2 gives 81.
                            currentPPM = Math.round((float) sum / count); //generar currentPPM
                            // LPM is a view, and it is set here from the camera preview callback,
                            // which runs on the thread that opened the camera.
                            LPM.setText(intToString(currentPPM, 3) + " LPM"); //escribir currentPPM

                            staticMainActivity.playSound(SOUND1, 1.0F); //reproducir sonido
                            fusebeat = false; //fuse beat
                        }
                    }

                    // Updated on every detected beat, even rejected ones, so the next gap is
                    // measured from this beat.
                    lastTime = beatTime;
                }

                previousSlope = nSlope;
                previous = smoothFilter;
            }

            //ACTUALIZAMOS LA BARRA DE PROGRESO DE LA MEDICION
            progresoMedicion.setProgress((float) (progresoMedicion.getProgress() + 0.0015));

            if (progresoMedicion.getProgress() > 0.1) {
                midiendo = true;
            }

            //CONDICION DE TERMINO DE PROCESO
            if (progresoMedicion.getProgress() >= 1.0F || progresoMedicion.getProgress() < 0.00145) {
                staticMainActivity.initCaptura();
                Log.d("PROGRESS", "COMPLETE");
                staticMainActivity.medicionCompleta();
            }
        }
    };


    /**
     * FUNCION QUE SE ENCARGA DE PREPARAR LA APLICACION PARA RECIBIR LUZ
     */
    public void initCaptura() {
        // Toggle: starts a capture if none is running, otherwise stops it. Both the button and the
        // end-of-progress check call this.
        if (!capturando) {
            if (camera == null) {
                try {
                    // Called directly rather than through the SurfaceHolder callback, so it starts
                    // the camera on the calling thread.
                    surfaceCreated(camholder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            capturando = false;
            if (camera != null) {
                surfaceDestroyed(camholder);
            }
        }
    }


    /**
     * Surface Destroyed detiene la captura de imagen
     *
     * @param holder
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The state is reset before the camera is released so the next start shows the start
            // button and an empty progress bar.
            midiendo = false;
            medirBt.setImageResource(R.drawable.ic_bt_iniciar2x);
            meditBtTxt.setText("Iniciar");
            progresoMedicion.setProgress(0.0F);
            camera.stopPreview();
            // The preview callback is cleared before release so no frame arrives on a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            capturando = false;
            Log.d("CAPTURESTATUS","DETENIENDO");
        }
    }


    /**
     * Esta funcion se llama cuando se crea la surface y se debe reanudar el preview de camara
     */

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (this.camera == null) { //NO HAY METODO DE CAMARA, POR LO TANTO INICIALIZAMOS MEDICION
                medirBt.setImageResource(R.drawable.ic_bt_detener2x);
                meditBtTxt.setText("Detener");
                progresoMedicion.setProgress(0.0F);
                this.camera = Camera.open(); //ABRE LA CAMARA
                // A fresh ring of zeros each time. The averaging loop skips zeros, so only this
                // run's readings count.
                Datos = new float[numSamples];//RESETEA LOS DATOS y ABRE EL PREVIEW
                Arrays.fill(Datos, 0.0F); //se inicia con 0s
                Camera.Parameters params = this.camera.getParameters();
                this.camera.setPreviewCallback(previewCallback);
                this.camera.setPreviewDisplay(dummySurfaceView.getHolder());
                try {
                    // "torch" keeps the flash on to light the fingertip. It is set only where the
                    // camera lists it, as the camera refuses the parameters otherwise, and the
                    // capture carries on without it.
                    if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains("torch"))
                        params.setFlashMode("torch"); //Prender x linterna
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.setRotation(90);

                // The smallest supported preview size within 1280x720 keeps the per-frame grayscale
                // work small, and it is the picture size too where the camera lists it. If no size
                // fits, the camera defaults are kept, but camW/camH keep their old values, which
                // may then not match the frame.
                Camera.Size size = getSmallestPreviewSize(1280, 720, params);
                if (size != null) {
                    camW = size.width;
                    camH = size.height;
                    Log.d("MINSIZE:", camW + " " + camH);
                    params.setPreviewSize(camW, camH);
                    if (params.getSupportedPictureSizes().contains(size)) params.setPictureSize(camW, camH);
                }

                this.camera.setParameters(params);
                this.camera.startPreview();//comienza el preview
                capturando = true;
                Log.d("CAPTURESTATUS","INICIANDO con "+this.camera.getParameters().getPictureSize().width+" "+this.camera.getParameters().getPictureSize().height);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "AW, DO'H", Toast.LENGTH_SHORT).show();
            // Releases through this.camera, which is still null when Camera.open itself failed.
            // A later tap then starts a new capture.
            if (this.camera != null) this.camera.release(); //SI OCURRE UNA FALLA SE LIBERA LA CAMARA
            this.camera = null;
            capturando = false;
            Log.d("CAPTURESTATUS","DETENIENDO");
        }
    }

    /**
     * Formatea el numero convertido a int a un string de largo digitos
     *
     * @param num
     * @param digits
     * @return
     */
    static String intToString(int num, int digits) {
        // Only checked when assertions are enabled. With digits 0 the pattern is empty.
        assert digits > 0 : "Invalid number of digits";

        // create variable length array of zeros
        char[] zeros = new char[digits];
        Arrays.fill(zeros, '0');
        // format number as String
        DecimalFormat df = new DecimalFormat(String.valueOf(zeros));

        // Pads with leading zeros to at least digits places. For example, intToString(72, 3) gives
        // "072". Wider numbers are not cut.
        return df.format(num);
    }

    /**
     * Esta funcion compara los tamanos de las posibles entradas de camara y devuelve un objeto Camera.Size si esta desea este tamano
     *
     * @param maxWidth
     * @param maxHeight
     * @param parameters
     * @return
     */

    private static Camera.Size getSmallestPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            Log.d("SIZES", size.width + " " + size.height);
            if (size.width <= maxWidth && size.height <= maxHeight) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea < resultArea) result = size;
                }
            }
        }
        if (result != null) {
            Log.d("RESULTSIZE", result.width + " " + result.height);
        }
        return result;
    }

    public void medicionCompleta() {
        Intent mainIntent = new Intent().setClass(this,
                ResultadoView.class);
        mainIntent.putExtra("LPM", currentPPM);
        startActivity(mainIntent);
    }


}
