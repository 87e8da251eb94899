<?xml version="1.0" encoding="UTF-8"?>
<ad>
 <zoneid>73</zoneid>
 <advertisement_id>501</advertisement_id>
 <advertisement_type>html</advertisement_type>
 <destination_url>http://ads.example/adserver/www/delivery/landing.html</destination_url>
 <callback_url>http://ads.example/adserver/www/delivery/callback.php?ad=501</callback_url>
 <expanse_callback_url>http://ads.example/adserver/www/delivery/callback.php?ad=501&amp;expanded=1</expanse_callback_url>
 <html>http://ads.example/adserver/www/delivery/banner.html</html>
 <expandable_html>http://ads.example/adserver/www/delivery/landing.html</expandable_html>
</ad>
