package br.com.belvenix.velotrack.app.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.fragments.AllVehiclesFragment;
import br.com.belvenix.velotrack.app.fragments.InsideVahiclesFragment;
import br.com.belvenix.velotrack.app.fragments.OutsideVahiclesFragment;
import br.com.belvenix.velotrack.app.interfaces.VelotrackInterface;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.TaskCustomizador;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Exibe em abas (todos, casa, fora) os veículos recebidos pela intent.
 */
public class VeiculosActivity extends AppCompatActivity implements VelotrackInterface, SearchView.OnQueryTextListener {

    /**
     * Turns the byte array from the "veiculos" extra back into the list of vehicles in onCreate.
     */
    private Serializador<Veiculo> veiculoSerializador = new Serializador<>();
    private WebServiceVelotrack mWebServiceVelotrack;
    private VelotrackSession mVelotrackSession;
    private Usuario mUsuario;
    /**
     * Created in onCreate on the thread that runs it and handed out by getHandler to callers
     * through VelotrackInterface.
     */
    private Handler mHandler;
    private ViewPager viewPager;
    private VeiculoTabAdapter tabAdapter;
    private TabLayout tabLayout;
    /**
     * Public and null until onCreateOptionsMenu has built the menu, which is why the page listener
     * checks it before collapsing.
     */
    public MenuItem searchMenuItem;
    public SearchView searchView;
    private int pagePosition = 0;

    public RadioGroup mRadioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_veiculos);

        viewPager = findViewById(R.id.viewPager);

        // With three tabs, a limit of two keeps every page's fragment alive from any position, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = findViewById(R.id.tabLayout);

        mWebServiceVelotrack = WebServiceVelotrack.getInstance(this);

        mVelotrackSession = VelotrackSession.getInstance(this);

        mVelotrackSession.check();

        // The lists start empty, so without the extra each tab still gets a list, just an empty
        // one.
        List<Veiculo> vehicleList = new ArrayList<>();
        List<Veiculo> vehicleListGeofence = new ArrayList<>();
        List<Veiculo> vehicleListOutGeofence = new ArrayList<>();
        if (getIntent().hasExtra("veiculos")) {

            List<Veiculo> veiculos = veiculoSerializador.deserializarLista(getIntent().getByteArrayExtra("veiculos"));


            for (Veiculo veiculo: veiculos) {

                if (veiculo.isFenceFromUser() || veiculo.isInterestPointFromUser()) {
                    vehicleListGeofence.add(veiculo);
                } else if (!veiculo.isFenceFromUser() && !veiculo.isInterestPointFromUser()) {
                    vehicleListOutGeofence.add(veiculo);
                }
                vehicleList.add(veiculo);

            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Closes the search box on each tab change so a filter typed on one tab does not
                // stay shown over the next. A restored tab is selected before onCreateOptionsMenu
                // sets searchMenuItem. The search then goes to the tab now shown.
                if (searchMenuItem != null)
                    searchMenuItem.collapseActionView();
                pagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AllVehiclesFragment allFragment = new AllVehiclesFragment(vehicleList);
        InsideVahiclesFragment insideFragment = new InsideVahiclesFragment(vehicleListGeofence);
        OutsideVahiclesFragment outsideFragment = new OutsideVahiclesFragment(vehicleListOutGeofence);

        // The order here sets each page index and must match the title list and the position
        // checks in onQueryTextChange.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(insideFragment);
        fragments.add(outsideFragment);

        List<String> fragmentsTitle = new ArrayList<>();
        fragmentsTitle.add("Todos");
        fragmentsTitle.add("Casa");
        fragmentsTitle.add("Fora");

        tabAdapter = new VeiculoTabAdapter(getSupportFragmentManager() ,fragments, fragmentsTitle);

        viewPager.setAdapter(tabAdapter);

        // Builds one tab per adapter page, taking the labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        mHandler = new Handler();

        // The up arrow's press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start, and gets this activity as its
        // argument.
        new TaskCustomizador().execute(new AppCompatActivity[]{this});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.veiculos, menu);


        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.veiculos_action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Links the widget to the searchable settings declared for this activity's component.
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        // Every text change goes to onQueryTextChange below, so the list is filtered while typing.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering has
        // already happened as the text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // The tab's fragment as shown: after a recreation that is the restored one.
        Fragment fragment = (Fragment) tabAdapter.instantiateItem(viewPager, pagePosition);
        if (fragment instanceof InsideVahiclesFragment)
            ((InsideVahiclesFragment) fragment).searchLists(newText);
        else if (fragment instanceof OutsideVahiclesFragment)
            ((OutsideVahiclesFragment) fragment).searchLists(newText);
        else
            ((AllVehiclesFragment) fragment).searchLists(newText);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen when the up arrow is pressed; the item is still passed to
                // super below.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

   @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Static, so it holds no reference to the activity; fragments and titles are parallel lists
     * indexed by page position.
     */
    public static class VeiculoTabAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mFragmentTitleList;

        public VeiculoTabAdapter(FragmentManager manager, List<Fragment> fragmentList, List<String> fragmentTitleList) {
            super(manager);
            mFragmentList = fragmentList;
            mFragmentTitleList = fragmentTitleList;
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only when it has no fragment for the position,
            // so the prebuilt instance is not always the one shown.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, so the title list needs at least
            // as many entries for getPageTitle.
            return mFragmentList.size();
        }
    }

}
