-- Schema of the prebuilt database DBAdapter copies from assets/sqlite/taxi_2.db.
-- Rebuild: rm -f src/main/assets/sqlite/taxi_2.db && sqlite3 src/main/assets/sqlite/taxi_2.db < src/main/sql/taxi_2.sql

-- Chat messages; RideId '0' holds the fleet (main) chat. An empty ReadOn means unread.
CREATE TABLE chatmessage (
    MessageID TEXT PRIMARY KEY,
    RideId TEXT NOT NULL DEFAULT '',
    SenderId TEXT NOT NULL DEFAULT '',
    ReceiverId TEXT NOT NULL DEFAULT '',
    Type TEXT NOT NULL DEFAULT '',
    Message TEXT NOT NULL DEFAULT '',
    SentOn TEXT NOT NULL DEFAULT '',
    ReceiveOn TEXT NOT NULL DEFAULT '',
    ReadOn TEXT NOT NULL DEFAULT ''
);

-- Waiting periods of a ride, times in epoch milliseconds; an empty To_Time is still open.
CREATE TABLE waiting_time (
    Id INTEGER PRIMARY KEY AUTOINCREMENT,
    Ride_ID TEXT NOT NULL DEFAULT '',
    From_Time TEXT NOT NULL DEFAULT '',
    To_Time TEXT NOT NULL DEFAULT ''
);

-- Track of the current ride.
CREATE TABLE ride_locations (
    Ride_ID TEXT NOT NULL DEFAULT '',
    Lat TEXT NOT NULL DEFAULT '',
    Lng TEXT NOT NULL DEFAULT '',
    Reach_Date_Time TEXT NOT NULL DEFAULT ''
);

-- Countries of the country picker (DBAdapter.accessCountryPickerList), in display order.
CREATE TABLE country_picker (
    country_name TEXT NOT NULL DEFAULT '',
    country_code TEXT NOT NULL DEFAULT '',
    phone_code TEXT NOT NULL DEFAULT ''
);
INSERT INTO country_picker (country_name, country_code, phone_code) VALUES
    ('Angola', 'AO', '+244'),
    ('Botswana', 'BW', '+267'),
    ('Cameroon', 'CM', '+237'),
    ('Democratic Republic of the Congo', 'CD', '+243'),
    ('Egypt', 'EG', '+20'),
    ('Eswatini', 'SZ', '+268'),
    ('Ethiopia', 'ET', '+251'),
    ('France', 'FR', '+33'),
    ('Ghana', 'GH', '+233'),
    ('India', 'IN', '+91'),
    ('Ivory Coast', 'CI', '+225'),
    ('Kenya', 'KE', '+254'),
    ('Lesotho', 'LS', '+266'),
    ('Malawi', 'MW', '+265'),
    ('Morocco', 'MA', '+212'),
    ('Mozambique', 'MZ', '+258'),
    ('Namibia', 'NA', '+264'),
    ('Nigeria', 'NG', '+234'),
    ('Rwanda', 'RW', '+250'),
    ('Senegal', 'SN', '+221'),
    ('South Africa', 'ZA', '+27'),
    ('Tanzania', 'TZ', '+255'),
    ('Uganda', 'UG', '+256'),
    ('United Kingdom', 'GB', '+44'),
    ('United States', 'US', '+1'),
    ('Zambia', 'ZM', '+260'),
    ('Zimbabwe', 'ZW', '+263');
