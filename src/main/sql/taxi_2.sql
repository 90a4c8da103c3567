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
