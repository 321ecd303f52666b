-- Tables of the admin server; later issues fill this in.
SELECT 1;
