/*
 * Home screen with a navigation drawer and a list of menu rows. onCreate builds a fixed list of
 * MenuEntry items, adding a Buy Premium row only when the stored is_ad_free flag is false, and
 * hands the finished list to MenuAdapter for the RecyclerView. The toolbar becomes the action bar
 * with a drawer toggle. The drawer's three items open two web pages through openLink, or the store
 * listing through openMarket. Back closes an open drawer first and finishes the activity
 * otherwise.
 */
package com.lanlanex.gkingujrati.ey_main;

import common.MenuAdapter;
import common.MenuEntry;

import com.lanlanex.gkingujrati.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreate, and the order of the add calls is the order MenuAdapter receives.
     */
    ArrayList<MenuEntry>menuItems = new ArrayList<>();
    NavigationView navigationView;
    /**
     * Tries the market scheme first. If no app takes it and startActivity throws, the same package
     * opens on the store web page instead.
     */
    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }
    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity is checked first because startActivity throws when no app handles the
        // URL.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Show a message if no browser app can handle this intent
            Toast.makeText(this, "No browser found to open the link.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.maintoolbar);
        appBarLayout = findViewById(R.id.appbar);
        drawerLayout= findViewById(R.id.mainDrawer);
        navigationView = findViewById(R.id.nav_view);

        // The fourth argument is a drawable resource id, and every entry except MCQ and Reading
        // passes 0.
        menuItems.add(new MenuEntry(
                "Notifications",
                "તાજેતરના નોટિફિકેશન",
                "notifications",
                0
        ));

        // Get premium status from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // An absent key reads as false, so a fresh install counts as not premium: it shows the
        // toast and gets the Buy Premium row.
        boolean isPremium = prefs.getBoolean("is_ad_free", false);
        if (!isPremium) {
            Toast.makeText(this, "Please buy premium !", Toast.LENGTH_SHORT).show();
        }

            // The list ends with 11 entries for non-premium users and 10 for premium ones. Premium
            // PDF below is added in both cases.
            if (!isPremium) {
                menuItems.add(new MenuEntry(
                    "Buy Premium",
                    "Ad Free + Special PDFs",
                    "buy_premium",
                    0
            ));
            }
            menuItems.add(new MenuEntry(
                    "Premium PDF",
                    "Special PDFs",
                    "premium_pdf",
                    0
            ));
        menuItems.add(new MenuEntry(
                "MCQ",
                "GK Game In Gujarati",
                "quiz",
                R.drawable.quiz
        ));
        menuItems.add(new MenuEntry(
                "Reading",
                "વાંચન",
                "reading",
                R.drawable.book
        ));

        // Add the "Follow us" button menu item
        menuItems.add(new MenuEntry(
                "",
                "ફોલો કરો.",
                "follow",
                0
        ));

        menuItems.add(new MenuEntry(
                "GK",
                "General Knowledge",
                "gk_docs",
                0
        ));
        menuItems.add(new MenuEntry(
                "દિવસ ઉજવણી",
                "રાષ્ટ્રીય અને આંતરરાષ્ટ્રીય દિવસો",
                "day_celebration_page",
                0
        ));
        menuItems.add(new MenuEntry(
                "વ્યક્તિ વિશેષ",
                "સાહિત્યકારો, વિજ્ઞાનીકો, રાજકારણી, ક્રાંતિકારી વગેરે.",
                "vyakti_vishesh",
                0
        ));
        menuItems.add(new MenuEntry(
                "ગુજરાતી વ્યાકરણ",
                "સંપૂર્ણ ગુજરાતી વ્યાકરણ",
                "guj_grammar",
                0
        ));

        menuItems.add(new MenuEntry(
                "અન્ય એપ્સ",
                "ડાઉનલોડ કરો.",
                "more_apps",
                0
        ));

        // The toolbar must be the action bar before the toggle is built against it.
        setSupportActionBar(toolbar);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        drawerToggle.syncState();

        recyclerView = findViewById(R.id.menu_rcl);
        // The adapter is built after every add, so it sees the complete list.
        MenuAdapter menuAdapter = new MenuAdapter(MainActivity.this,menuItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(menuAdapter);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // The drawer closes before the chosen page or store listing opens.
                drawerLayout.closeDrawer(GravityCompat.START);
                switch (menuItem.getItemId()) {
                    case R.id.main_item3:
                        openLink("https://publisher.example/age-calculator/");
                        break;
                    case R.id.main_item4:
                        openLink("https://publisher.example/privacy-policy-this-privacy-policy-has/");
                        break;
                    case R.id.main_item5:
                        openMarket();
                        break;
                    default:
                        // Any item id other than the three handled here throws, so a drawer item
                        // added to the menu needs its own case here.
                        throw new IllegalStateException("Unexpected value: " + menuItem.getItemId());
                }
                // Returning true marks the item as selected.
                return true;
            }
        });
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While drawerLayout.isDrawerOpen reports true for the start edge, back only closes the
                // drawer. Otherwise back finishes the activity.
                if(drawerLayout.isDrawerOpen(GravityCompat.START)){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return;
                }
                finish();
            }
        });
    }
}
